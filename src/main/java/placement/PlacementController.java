package placement;

import rotation.Rotation;
import vecmath.Vector32;

/** Places objects in the scene where the user (or the AR tracking) puts them. */
public final class PlacementController {

    /** Told where to put the objects, and which objects it may place. */
    public interface Listener {
        void placeObject(Vector32 position, Rotation rotation);
    }

    private PlacementController() {
    }
}
