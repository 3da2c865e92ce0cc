package handles;

import app.engine.FurnitureScene;
import app.scene.controls.ManipulatorController;
import graphics.FrameContext;

/** The UP handle: lifts or lowers the object. */
public class UpHandler extends ModeHandler {

    public UpHandler(final FurnitureScene scene, final FrameContext.Perspective camera,
                       final ManipulatorController manipulator) {
        super(scene, camera, manipulator);
    }
}
