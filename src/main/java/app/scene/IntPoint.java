/*
 * Mutable two-dimensional integer point, (0, 0) by default, with value equality and a bracketed
 * string form.
 */
package app.scene;

import app.util.ObjectUtils;
import java.io.Serializable;

public class IntPoint implements Serializable {
    public int x;
    public int y;

    public IntPoint() {
        this(0, 0);
    }

    public IntPoint(int i, int i2) {
        this.x = i;
        this.y = i2;
    }

    public void set(IntPoint intPoint) {
        int x = intPoint.x;
        int y = intPoint.y;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class IntPoint, so a subclass instance never equals an IntPoint with
        // the same coordinates.
        if (obj != null && obj.getClass() == IntPoint.class) {
            IntPoint other = (IntPoint) obj;
            return ObjectUtils.equalsNullSafe(this.x, other.x) && ObjectUtils.equalsNullSafe(this.y, other.y);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.combineHash(ObjectUtils.combineHash(0, this.x), this.y);
    }

    @Override
    public String toString() {
        // Renders as [x, y], for example [3, -4].
        return new StringBuilder("[").append(this.x).append(", ").append(this.y).append("]").toString();
    }
}
