package placement;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import vecmath.Vector32;

/** Moves an object of the scene to a position, as the move handle does. */
public interface ObjectPlacer {
    void moveTo(BasicObj object, Vector32 position, boolean relative);
}
