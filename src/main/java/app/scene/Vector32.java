/*
 * Mutable three-dimensional float vector, zero by default, with a copy constructor, value equality
 * limited to the exact class and a bracketed string form.
 */
package app.scene;

import app.util.ObjectUtils;
import java.io.Serializable;

public class Vector32 implements Serializable {
    public float x;
    public float y;
    public float z;

    public Vector32() {
    }

    public Vector32(float f, float f2, float f3) {
        this.x = f;
        this.y = f2;
        this.z = f3;
    }

    /**
     * Copies the three components, so later changes to the source do not affect the new vector.
     */
    public Vector32(Vector32 vector32) {
        this(vector32.x, vector32.y, vector32.z);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class Vector32; otherwise x, y and z are compared in turn.
        if (obj == null || obj.getClass() != Vector32.class) {
            return false;
        }
        Vector32 other = (Vector32) obj;
        return ObjectUtils.equalsNullSafe(this.x, other.x) && ObjectUtils.equalsNullSafe(this.y, other.y)
                && ObjectUtils.equalsNullSafe(this.z, other.z);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.combineHash(ObjectUtils.combineHash(ObjectUtils.combineHash(0, this.x), this.y), this.z);
    }

    @Override
    public String toString() {
        // Prints as [x, y, z] using float formatting, for example [1.0, 2.5, 0.0].
        return new StringBuilder("[").append(this.x).append(", ").append(this.y)
                .append(", ").append(this.z).append("]").toString();
    }
}
