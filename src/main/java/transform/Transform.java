package transform;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * A scene object's placement: libGDX's {@link Matrix4} with the constructors and calls the engine
 * uses. Angles are in radians.
 */
public class Transform extends Matrix4 {

    public Transform() {
    }

    public Transform(Matrix4 other) {
        super(other);
    }

    /** From the 16 values of a matrix, in libGDX's column-major order. */
    public Transform(float[] values) {
        super(values);
    }

    /** Turned by rotation, then moved to position. */
    public Transform(Quaternion rotation, Vector3 position) {
        super(position, rotation, new Vector3(1f, 1f, 1f));
    }

    /** Turned by the rotation part of rotation, scaled by scale, then moved to translation. */
    public Transform(Matrix4 rotation, Vector3 translation, Vector3 scale) {
        super(translation, rotation.getRotation(new Quaternion(), true), scale);
    }

    /** Sets out to the rotation part of this transform alone, and returns it. */
    public Matrix4 getRotation(Matrix4 out, boolean normalizeAxes) {
        return out.set(getRotation(new Quaternion(), normalizeAxes));
    }

    /** Only the rotation of the given angles, as libGDX names them (yaw about y, pitch about x, roll about z). */
    public Transform setRotation(float roll, float pitch, float yaw) {
        setFromEulerAnglesRad(yaw, pitch, roll);
        return this;
    }

    /** Becomes its own inverse. */
    public Transform invert() {
        inv();
        return this;
    }

    /** Turns by angle radians about axis. */
    @Override
    public Transform rotate(Vector3 axis, float angle) {
        rotateRad(axis, angle);
        return this;
    }
}
