package handles;

import app.engine.FurnitureScene;
import app.scene.controls.ManipulatorController;
import graphics.FrameContext;

/** The ROTATE handle: turns the object about the vertical axis. */
public class RotateHandler extends ModeHandler {

    public RotateHandler(final FurnitureScene scene, final FrameContext.Perspective camera,
                       final ManipulatorController manipulator) {
        super(scene, camera, manipulator);
    }
}
