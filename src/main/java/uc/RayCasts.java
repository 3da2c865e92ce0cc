package uc;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;

import gd.Ray;
import le.Pickable;
import scene.Spatial.SpatialHit;
import ta.ShapeEntry;

/** Ray tests against pickable shapes: their triangles, or only their bounds. */
public final class RayCasts {

    private RayCasts() {
    }

    /** The nearest triangle of the entry that the ray meets, or NONE. */
    public static SpatialHit intersect(Ray ray, ShapeEntry entry) {
        com.badlogic.gdx.math.collision.Ray gdxRay = new com.badlogic.gdx.math.collision.Ray(ray.origin, ray.direction);
        Vector3 point = new Vector3();
        if (Intersector.intersectRayTriangles(gdxRay, entry.shape.triangles, point)) {
            return new SpatialHit(ray.distanceTo(point), entry.key);
        }
        return SpatialHit.NONE;
    }

    /** The nearest triangle of all the shapes that the ray meets, or NONE. */
    public static SpatialHit intersectTriangles(Ray ray, Pickable pickables) {
        SpatialHit nearest = SpatialHit.NONE;
        for (ShapeEntry entry : pickables.entries()) {
            SpatialHit hit = intersect(ray, entry);
            if (hit.isHit() && (!nearest.isHit() || hit.distance < nearest.distance)) {
                nearest = hit;
            }
        }
        return nearest;
    }

    /** The nearest bounds of all the shapes that the ray meets, or NONE. */
    public static SpatialHit intersectBounds(Ray ray, Pickable pickables) {
        com.badlogic.gdx.math.collision.Ray gdxRay = new com.badlogic.gdx.math.collision.Ray(ray.origin, ray.direction);
        Vector3 point = new Vector3();
        SpatialHit nearest = SpatialHit.NONE;
        for (ShapeEntry entry : pickables.entries()) {
            if (Intersector.intersectRayBounds(gdxRay, entry.shape.bounds, point)) {
                float distance = ray.distanceTo(point);
                if (!nearest.isHit() || distance < nearest.distance) {
                    nearest = new SpatialHit(distance, entry.key);
                }
            }
        }
        return nearest;
    }
}
