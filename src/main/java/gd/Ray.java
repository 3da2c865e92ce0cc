package gd;

import com.badlogic.gdx.math.Vector3;

import vecmath.Vector32;

/** A half-line in the scene, from origin along direction, used to pick and place objects. */
public class Ray {

    public final Vector32 origin;

    public final Vector32 direction;

    /** Copies both vectors, so changing the ray leaves them as they are. */
    public Ray(Vector3 origin, Vector3 direction) {
        this.origin = new Vector32(origin);
        this.direction = new Vector32(direction);
    }

    /** The point at distance along the direction (a distance in direction lengths). */
    public Vector32 getPoint(float distance) {
        final Vector32 point = new Vector32(direction);
        point.scl(distance);
        point.add(origin);
        return point;
    }

    public float distanceTo(Vector3 point) {
        return origin.dst(point);
    }

    /** Where a ray meets something: the distance from its origin, negative for no meeting. */
    public static class Hit {

        public static final Hit NONE = new Hit(-1f);

        public final float distance;

        public Hit(float distance) {
            this.distance = distance;
        }

        /** Whether the ray meets it in front of its origin. */
        public boolean isHit() {
            return distance >= 0f;
        }
    }
}
