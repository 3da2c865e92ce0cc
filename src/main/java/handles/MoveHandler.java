package handles;

import app.engine.FurnitureScene;
import app.scene.controls.ManipulatorController;
import graphics.FrameContext;

/** The MOVE handle: slides the object on the floor (or its wall) and places objects for the scene. */
public class MoveHandler extends MoveHandle {

    public MoveHandler(final FurnitureScene scene, final FrameContext.Perspective camera,
                       final ManipulatorController manipulator) {
        super(scene, camera, manipulator);
    }
}
