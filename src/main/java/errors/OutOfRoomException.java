package errors;

import app.error.CommandLoadException;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** An object of the scene does not fit in the room. */
public class OutOfRoomException extends CommandLoadException {

    public final BasicObj object;

    public OutOfRoomException(BasicObj object) {
        this("Object " + object.getName() + " is out of the room", object);
    }

    protected OutOfRoomException(String message, BasicObj object) {
        super(message);
        this.object = object;
    }
}
