package scene;

import bounds.DimensionTracker;
import ed.PointCloud;
import gd.Ray;
import transform.Transform;
import vecmath.Vector32;

/**
 * Something in the 3D scene with bounds, points and a shape that a ray can hit. A hit answers with
 * the distance along the ray and the key (mesh part name) it hit, or NONE.
 */
public interface Spatial {

    /** How precisely a shape is tested against a ray. */
    enum IntersectionMode {
        GLOBALBOUNDINGBOX_INTERSECTION,
        TRIANGLE_INTERSECTION,
        BOUNDINGBOX_INTERSECTION
    }

    DimensionTracker getLocalBounds();

    DimensionTracker getWorldBounds();

    /** Points sampled on the parts with the given id. */
    Iterable<Vector32> pointsFor(String id);

    SpatialHit intersect(Ray ray, IntersectionMode mode);

    /** The points of its shape, placed by its transform. */
    PointCloud transformedPoints();

    /** A copy of the points of its shape, in its own coordinates. */
    PointCloud snapshotPoints();

    void translate(Vector32 translation);

    void applyTransform(Transform transformation);

    /** The result of a ray test. A negative distance is a miss. */
    class SpatialHit extends Ray.Hit {
        public static final SpatialHit NONE = new SpatialHit(-1f, "");

        public final String key;

        public SpatialHit(float distance, String key) {
            super(distance);
            this.key = key;
        }
    }
}
