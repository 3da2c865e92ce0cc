package furniture;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

/** The root node of the engine's scene graph; removing it removes the whole scene. */
public class SceneRoot extends ComposedObj {

    /** How the engine's view is set up, handed to the engine when it is made. */
    public static class Config {
    }

    public SceneRoot(BasicObj parent) {
        super(parent);
    }
}
