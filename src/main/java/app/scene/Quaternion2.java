/*
 * Mutable quaternion of four float components with value equality limited to the exact class.
 */
package app.scene;

import app.util.ObjectUtils;
import java.io.Serializable;

public class Quaternion2 implements Serializable {
    public float x;
    public float y;
    public float z;
    public float w;

    public Quaternion2() {
        // The no-argument constructor gives (0, 0, 0, 1), the identity rotation, not all zeros.
        this(0.0f, 0.0f, 0.0f, 1.0f);
    }

    public Quaternion2(float f, float f2, float f3, float f4) {
        this.x = f;
        this.y = f2;
        this.z = f3;
        this.w = f4;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class Quaternion2; otherwise all four components are compared in
        // order x, y, z, w.
        if (obj == null || obj.getClass() != Quaternion2.class) {
            return false;
        }
        Quaternion2 other = (Quaternion2) obj;
        return ObjectUtils.equalsNullSafe(this.x, other.x) && ObjectUtils.equalsNullSafe(this.y, other.y)
                && ObjectUtils.equalsNullSafe(this.z, other.z) && ObjectUtils.equalsNullSafe(this.w, other.w);
    }

    @Override
    public int hashCode() {
        // Folds x, y, z and w into 0 in that order, matching the fields equals compares.
        return ObjectUtils.combineHash(ObjectUtils.combineHash(ObjectUtils.combineHash(ObjectUtils.combineHash(0, this.x), this.y), this.z), this.w);
    }
}
