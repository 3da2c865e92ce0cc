package ed;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.BoundingBox;

import collections.Array2;
import vecmath.Vector32;

/**
 * Points sampled on a shape, with their centroid (center), the middle of their bounds (origin)
 * and the frame (axes) they are seen in.
 */
public class PointCloud {

    /** The axes of the cloud; rotated with the shape. */
    public static class Frame {
        public final Vector32 x = new Vector32(Vector32.X);
        public final Vector32 y = new Vector32(Vector32.Y);
        public final Vector32 z = new Vector32(Vector32.Z);

        public Frame rotate(Matrix4 rotation) {
            x.rot(rotation);
            y.rot(rotation);
            z.rot(rotation);
            return this;
        }
    }

    public final Array2<Vector32> points = new Array2<>(16);
    public final Vector32 center = new Vector32();
    public final Vector32 origin = new Vector32();
    public final Frame frame = new Frame();

    /** Takes a copy of the other cloud's points, centre, origin and frame. */
    public PointCloud copyFrom(PointCloud other) {
        points.clear();
        for (Vector32 point : other.points) {
            points.add(new Vector32(point));
        }
        center.set(other.center);
        origin.set(other.origin);
        frame.x.set(other.frame.x);
        frame.y.set(other.frame.y);
        frame.z.set(other.frame.z);
        return this;
    }

    /** Sets the centre to the points' centroid and the origin to the middle of their bounds. */
    public PointCloud fit(Array2<Vector32> fitted) {
        BoundingBox box = new BoundingBox().inf();
        center.set(0f, 0f, 0f);
        for (Vector32 point : fitted) {
            center.add(point);
            box.ext(point);
        }
        if (fitted.size > 0) {
            center.scl(1f / fitted.size);
            box.getCenter(origin);
        }
        frame.x.set(Vector32.X);
        frame.y.set(Vector32.Y);
        frame.z.set(Vector32.Z);
        return this;
    }
}
