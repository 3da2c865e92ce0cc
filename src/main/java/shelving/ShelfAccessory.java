/*
 * Holds a shelf set of a cupboard, together with the layout and the main and texture files it was
 * built from. It passes the cupboard and its config to the base accessory with an undefined
 * furniture type.
 */
package shelving;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import cupboard.Cupboard;
import furniture.Accessory2;

import java.io.File;

/** A shelf set of a parametric cupboard, laid out by its own copy of the cupboard's layout. */
public class ShelfAccessory extends Accessory2 {
    public final ShelfLayout layout;
    public final File mainFile;
    public final File textureFile;

    public ShelfAccessory(Cupboard cupboard, ShelfLayout layout, File mainFile, File textureFile, String name,
                          long id, Vector3 position, Quaternion rotation) {
        super(cupboard, id, name, FurnitureType.UNDEFINED, cupboard.config, null);
        this.layout = layout;
        this.mainFile = mainFile;
        this.textureFile = textureFile;
        // A null position or rotation is skipped, so that part of the pose stays as the base
        // constructor left it.
        if (position != null) {
            setPosition(position, false);
        }
        if (rotation != null) {
            setRotation(rotation, false);
        }
    }
}
