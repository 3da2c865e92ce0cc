package cupboard;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import config.FurnitureConfig;
import furniture.Furniture2;

/** A parametric cupboard: a furniture built from a CupboardSpec, whose shelves are its accessories. */
public class Cupboard extends Furniture2 {
    public final CupboardSpec spec;

    public Cupboard(Furniture2 owner, long id, CupboardSpec spec, Vector3 position, Quaternion rotation) {
        super(owner, id, spec.name, FurnitureType.UNDEFINED, new FurnitureConfig(null));
        this.spec = spec;
        if (position != null) {
            setPosition(position, false);
        }
        if (rotation != null) {
            setRotation(rotation, false);
        }
    }
}
