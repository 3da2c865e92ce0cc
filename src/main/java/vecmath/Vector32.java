package vecmath;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * The app's 3D vector: libGDX's {@link Vector3} with the names the app calls it by. It can be
 * handed to every libGDX method that takes a Vector3.
 */
public class Vector32 extends Vector3 implements geometry.VectorLike {
    public static final Vector32 X = new Vector32(1, 0, 0);
    public static final Vector32 Y = new Vector32(0, 1, 0);
    public static final Vector32 Z = new Vector32(0, 0, 1);
    public static final Vector32 UNIT_X = X;
    public static final Vector32 UNIT_Y = Y;
    public static final Vector32 UNIT_Z = Z;
    public static final Vector32 X_AXIS = X;
    public static final Vector32 UP = Y;
    /** The direction a default libGDX camera looks along. */
    public static final Vector32 FORWARD = new Vector32(0, 0, -1);
    public static final Vector32 ZERO = new Vector32();

    public Vector32() {
    }

    /** All three components set to value. */
    public Vector32(float value) {
        super(value, value, value);
    }

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32(Vector3 vector) {
        super(vector);
    }

    public Vector32 subtract(Vector3 vector) {
        sub(vector);
        return this;
    }

    public float length() {
        return len();
    }

    public Vector32 normalize() {
        nor();
        return this;
    }

    /** This becomes this × vector. */
    public Vector32 cross(Vector3 vector) {
        crs(vector);
        return this;
    }

    public Vector32 scale(float scalar) {
        scl(scalar);
        return this;
    }

    /** Scales each component by the matching one of the factors. */
    public Vector32 scale(Vector3 factors) {
        scl(factors);
        return this;
    }

    /** Rotates this by the rotation. */
    public Vector32 rotate(Quaternion rotation) {
        mul(rotation);
        return this;
    }

    /** Rotates this by the rotation part of matrix (its translation is left out). */
    public Vector32 rotate(Matrix4 matrix) {
        rot(matrix);
        return this;
    }

    /** This times scalar. */
    public Vector32 mul(float scalar) {
        return scale(scalar);
    }

    /** A new vector: this one times scalar. */
    public Vector32 scaled(float scalar) {
        return new Vector32(this).scale(scalar);
    }

    public Vector32 scaleBy(float x, float y, float z) {
        scl(x, y, z);
        return this;
    }

    /** Keeps each component times its factor, e.g. (1, 0, 1) drops y. */
    public Vector32 mask(float x, float y, float z) {
        return scaleBy(x, y, z);
    }

    public Vector32 offset(float x, float y, float z) {
        add(x, y, z);
        return this;
    }

    public Vector32 translate(float x, float y, float z) {
        return offset(x, y, z);
    }

    public Vector32 setFrom(Vector3 vector) {
        set(vector);
        return this;
    }

    public Vector32 copyFrom(Vector3 vector) {
        return setFrom(vector);
    }

    public Vector32 setComponents(float x, float y, float z) {
        set(x, y, z);
        return this;
    }

    public float distance(Vector3 vector) {
        return dst(vector);
    }

    public float distanceTo(Vector3 vector) {
        return dst(vector);
    }

    @Override
    public float distanceSquared(geometry.VectorLike other) {
        return dst2((Vector3) other);
    }
}
