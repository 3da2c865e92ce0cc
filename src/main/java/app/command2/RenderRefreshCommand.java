/*
 * Pushes a caller-filled view and projection matrix into the shared background renderer. For a 3D
 * background it also invalidates and then refreshes that scene; other background types only
 * receive the matrices. The two matrices are final and belong to this command, so callers write
 * into them before each run.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

import background.BackgroundRenderer;

import geometry.Matrix;

import assets.AssetRegistry;

public class RenderRefreshCommand extends Command {
    public final Matrix viewMatrix = new Matrix();
    public final Matrix projectionMatrix = new Matrix();

    public RenderRefreshCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
    }

    @Override
    public void run() {
        Matrix view = this.viewMatrix;
        Matrix projection = this.projectionMatrix;
        BackgroundRenderer background = AssetRegistry.get().background;
        background.view.set(view);
        background.projection.set(projection);
        switch (background.renderType) {
            case BACKGROUND_3D_RENDER:
                background.scene3d.invalidate();
                background.scene3d.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel() {
    }
}
