package handles;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import app.engine.FurnitureScene;
import app.scene.controls.ManipulatorController;
import graphics.FrameContext;
import placement.ObjectPlacer;
import vecmath.Vector32;

/**
 * The handle that moves objects: it is also the scene's object placer. With snapping on, a move
 * lands on the grid step.
 */
public abstract class MoveHandle extends ModeHandler implements ObjectPlacer {

    /** Grid step (scene units) that moves snap to. */
    public static final float SNAP_STEP = 1f;

    protected MoveHandle(final FurnitureScene scene, final FrameContext.Perspective camera,
                         final ManipulatorController manipulator) {
        super(scene, camera, manipulator);
    }

    @Override
    public void moveTo(final BasicObj object, final Vector32 position, final boolean relative) {
        final Vector32 target = new Vector32(position);
        if (manipulator != null && manipulator.snapEnabled && manipulator.active) {
            target.set(Math.round(target.x / SNAP_STEP) * SNAP_STEP, target.y,
                Math.round(target.z / SNAP_STEP) * SNAP_STEP);
        }
        object.setPosition(target, relative);
    }
}
