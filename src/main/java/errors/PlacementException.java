package errors;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** The room has no more free space for placing an object. */
public class PlacementException extends OutOfRoomException {

    public PlacementException(BasicObj object) {
        super("No free space to place object " + object.getName(), object);
    }
}
