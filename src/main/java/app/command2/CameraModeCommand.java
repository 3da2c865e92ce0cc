/*
 * Sets the camera animator's mode from the mode field, but only while the render mode is
 * RENDER_MODE_VIEWER. In any other render mode run leaves the camera untouched. cancel does
 * nothing.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.render2.RenderModeManager;

import camera.CameraController;

public class CameraModeCommand extends Command {
    public CameraController.CameraMode mode;

    public CameraModeCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
    }

    @Override
    public void run() {
        VisualizationEngine visualizationEngine = this.context;
        CameraController.CameraMode cameraMode2 = this.mode;
        if (RenderModeManager.INSTANCE.currentMode == RenderModeManager.RenderModeType.RENDER_MODE_VIEWER) {
            visualizationEngine.arState.camera.animator.mode = cameraMode2;
        }
    }

    @Override
    public void cancel() {
    }
}
