package geometry;

import com.badlogic.gdx.math.Vector3;

import vecmath.Vector32;

/**
 * A position in spherical coordinates around an origin: radius, theta the angle around the up
 * (Y) axis, measured from +Z towards +X, and phi the angle down from the up axis (pi/2 is level).
 * Angles also serve as deltas, which add component by component.
 */
public class Angles {

    public double theta;
    public double phi;
    public double radius;

    public Angles() {
    }

    public Angles(Vector3 position) {
        set(position.x, position.y, position.z);
    }

    public Angles(float x, float y, float z) {
        set(x, y, z);
    }

    /** Sets these angles to the cartesian point (x, y, z). */
    public Angles set(float x, float y, float z) {
        radius = Math.sqrt(x * x + y * y + z * z);
        theta = Math.atan2(x, z);
        phi = radius == 0 ? 0 : Math.acos(Math.max(-1, Math.min(1, y / radius)));
        return this;
    }

    public Angles setCartesian(float x, float y, float z) {
        return set(x, y, z);
    }

    public Angles add(Angles delta) {
        theta += delta.theta;
        phi += delta.phi;
        radius += delta.radius;
        return this;
    }

    /** The cartesian point of these angles, as a new vector. */
    public Vector32 toVector() {
        double horizontal = radius * Math.sin(phi);
        return new Vector32((float) (horizontal * Math.sin(theta)), (float) (radius * Math.cos(phi)),
                (float) (horizontal * Math.cos(theta)));
    }

    public Vector32 toCartesian() {
        return toVector();
    }
}
