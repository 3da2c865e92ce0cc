/*
 * A command load failure that keeps both scene objects, so handlers can reach them, and builds its
 * message from their names.
 */
package errors;

import app.error.CommandLoadException;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** An accessory could not be attached to its furniture. */
public class AttachException extends CommandLoadException {

    public final BasicObj accessory;
    public final BasicObj furniture;

    public AttachException(BasicObj accessory, BasicObj furniture) {
        // Both names are read here, so a null accessory or furniture throws before the fields are
        // set.
        super("Accessory " + accessory.getName() + " could not be attached to " + furniture.getName());
        this.accessory = accessory;
        this.furniture = furniture;
    }
}
