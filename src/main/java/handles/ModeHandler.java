package handles;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import app.engine.FurnitureScene;
import app.scene.controls.ManipulatorController;
import graphics.FrameContext;

/**
 * The edit handle of one manipulator mode: it holds the object being edited (attach) until
 * detach, in the scene and the view it was made for.
 */
public abstract class ModeHandler implements Handle {

    public final FurnitureScene scene;
    public final FrameContext.Perspective camera;
    public final ManipulatorController manipulator;
    public BasicObj target;

    protected ModeHandler(final FurnitureScene scene, final FrameContext.Perspective camera,
                          final ManipulatorController manipulator) {
        this.scene = scene;
        this.camera = camera;
        this.manipulator = manipulator;
    }

    @Override
    public void detach() {
        target = null;
    }
}
