package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.render2.RenderModeManager;

import camera.CameraController;

public class CameraModeCommand extends Command {
    public CameraController.Mode cameraMode;

    public CameraModeCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
    }

    @Override
    public void run() {
        VisualizationEngine visualizationEngine = this.context;
        CameraController.Mode cameraMode2 = this.cameraMode;
        if (RenderModeManager.INSTANCE.currentMode == RenderModeManager.RenderModeType.RENDER_MODE_VIEWER) {
            visualizationEngine.viewController.view.controller.mode = cameraMode2;
        }
    }

    @Override
    public void cancel() {
    }
}
