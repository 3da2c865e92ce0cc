package ed;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import vecmath.Vector32;

/** The union of the boxes and points added to it: its centre and its extent (size on each axis). */
public class PointBuffer {

    /** A size on each axis. */
    public static class Extent extends Vector32 {
        public float volume() {
            return x * y * z;
        }
    }

    public final BoundingBox box = new BoundingBox().inf();
    public final Extent extent = new Extent();
    public final Vector32 center = new Vector32();

    /** Extends the union by the points. */
    public PointBuffer addAll(Iterable<? extends Vector3> points) {
        for (Vector3 point : points) {
            box.ext(point);
        }
        box.getDimensions(extent);
        box.getCenter(center);
        return this;
    }

    public PointBuffer extend(BoundingBox other) {
        box.ext(other);
        box.getDimensions(extent);
        box.getCenter(center);
        return this;
    }
}
