/*
 * Mutable two-dimensional float point, (0, 0) by default, with value equality.
 */
package app.scene;

import app.util.ObjectUtils;
import java.io.Serializable;

public class FloatPoint implements Serializable {
    public float x;
    public float y;

    public FloatPoint() {
        this(0.0f, 0.0f);
    }

    public FloatPoint(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public void set(FloatPoint floatPoint) {
        float x = floatPoint.x;
        float y = floatPoint.y;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class FloatPoint, so a subclass instance never equals a FloatPoint
        // even with the same coordinates.
        if (obj != null && obj.getClass() == FloatPoint.class) {
            FloatPoint other = (FloatPoint) obj;
            return ObjectUtils.equalsNullSafe(this.x, other.x) && ObjectUtils.equalsNullSafe(this.y, other.y);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds x and then y into 0 with combineHash, the same fields equals compares.
        return ObjectUtils.combineHash(ObjectUtils.combineHash(0, this.x), this.y);
    }
}
