package exceptions;

import app.error.CommandArgumentException;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** A command named an accessory that its furniture does not hold. */
public class AccessoryException extends CommandArgumentException {

    /** The accessory, when one was found; null otherwise. */
    public final BasicObj accessory;
    public final BasicObj furniture;

    public AccessoryException(BasicObj accessory, BasicObj furniture, String message) {
        super(message);
        this.accessory = accessory;
        this.furniture = furniture;
    }
}
