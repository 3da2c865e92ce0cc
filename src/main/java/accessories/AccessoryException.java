package accessories;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** An accessory could not be attached: the accessory, the parent it was offered to (or null). */
public class AccessoryException extends errors.LoadException {

    public final BasicObj accessory;
    public final BasicObj parent;

    public AccessoryException(BasicObj accessory, BasicObj parent, String message) {
        super(message);
        this.accessory = accessory;
        this.parent = parent;
    }
}
