package rotation;

import com.badlogic.gdx.math.Quaternion;

/**
 * A rotation, as a unit quaternion; the identity when made without arguments.
 */
public class Rotation extends Quaternion {

    public Rotation() {
        super();
    }

    public Rotation(Quaternion rotation) {
        super(rotation);
    }

    public Rotation(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    /** Turns this into the opposite rotation. */
    public Rotation invert() {
        conjugate();
        return this;
    }
}
