package bounds;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import collections.Array2;
import collision.RayHit;
import gd.Ray;
import transform.Transform;
import vecmath.Vector32;

/**
 * An oriented bounding box: a centre, full sizes along its own axes, and the rotation of those
 * axes. A new tracker is empty until it is set or extended. Getters return new vectors, which the
 * caller may change freely.
 */
public class DimensionTracker {

    private static final float EPSILON = 1e-4f;

    public final Vector32 center = new Vector32();
    /** Half sizes along the box's own x, y and z axes. */
    private final Vector32 half = new Vector32();
    private final Quaternion rotation = new Quaternion();
    private boolean valid;

    public DimensionTracker() {
    }

    public DimensionTracker(DimensionTracker other) {
        set(other);
    }

    /** A box of the given full size around the origin. */
    public DimensionTracker(Vector3 size) {
        setSize(size);
    }

    public DimensionTracker reset() {
        center.setZero();
        half.setZero();
        rotation.idt();
        valid = false;
        return this;
    }

    public DimensionTracker clear() {
        return reset();
    }

    public DimensionTracker set(DimensionTracker other) {
        center.set(other.center);
        half.set(other.half);
        rotation.set(other.rotation);
        valid = other.valid;
        return this;
    }

    public DimensionTracker copyFrom(DimensionTracker other) {
        return set(other);
    }

    public DimensionTracker copy() {
        return new DimensionTracker(this);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isEmpty() {
        return !valid;
    }

    public boolean isNotEmpty() {
        return valid;
    }

    /** Flat along at least one of its axes. */
    public boolean isPlane() {
        return valid && Math.min(half.x, Math.min(half.y, half.z)) < EPSILON;
    }

    public boolean isPoint() {
        return valid && Math.max(half.x, Math.max(half.y, half.z)) < EPSILON;
    }

    /** Has a volume: not flat along any axis. */
    public boolean isBox() {
        return valid && !isPlane();
    }

    public Vector32 getCenter() {
        return new Vector32(center);
    }

    /** Marks the box valid once its center was set in place (center.setFrom(...)). */
    public DimensionTracker refresh() {
        valid = true;
        return this;
    }

    /** One measure of a box: the segment measured and its length. */
    public static class DimensionChange {
        public final Vector32 from;
        public final Vector32 to;
        public final float length;

        public DimensionChange(Vector3 from, Vector3 to) {
            this.from = new Vector32(from);
            this.to = new Vector32(to);
            this.length = from.dst(to);
        }
    }

    public DimensionTracker setCenter(Vector3 position) {
        center.set(position);
        valid = true;
        return this;
    }

    /** Moves the box, whatever its size, so that it is centred on the position. */
    public DimensionTracker setOrigin(Vector3 position) {
        return setCenter(position);
    }

    /** Full sizes along the box's own axes. */
    public Vector32 getDimensions() {
        return new Vector32(half.x * 2f, half.y * 2f, half.z * 2f);
    }

    public Vector32 getSize() {
        return getDimensions();
    }

    public DimensionTracker setSize(Vector3 size) {
        half.set(Math.abs(size.x) * 0.5f, Math.abs(size.y) * 0.5f, Math.abs(size.z) * 0.5f);
        valid = true;
        return this;
    }

    public DimensionTracker setDimensions(Vector3 size) {
        return setSize(size);
    }

    public Vector32 getAxisX() {
        return axis(Vector3.X);
    }

    public Vector32 getAxisY() {
        return axis(Vector3.Y);
    }

    public Vector32 getAxisZ() {
        return axis(Vector3.Z);
    }

    public Vector32 getUpAxis() {
        return getAxisY();
    }

    /** The direction the front of the box faces. */
    public Vector32 getFacing() {
        return getAxisZ();
    }

    /** The normal of the box taken as a plane (its up axis). */
    public Vector32 getNormal() {
        return getAxisY();
    }

    /** A point of the box taken as a plane (its centre). */
    public Vector32 getPlanePoint() {
        return getCenter();
    }

    /** Centre of the bottom face. */
    public Vector32 getBottom() {
        Vector32 bottom = getCenter();
        bottom.sub(getAxisY().scl(half.y));
        return bottom;
    }

    private Vector32 axis(Vector3 unit) {
        Vector32 a = new Vector32(unit);
        rotation.transform(a);
        return a;
    }

    /** The eight corners, in world space. */
    public Array2<Vector32> getCorners() {
        Array2<Vector32> corners = new Array2<>(8);
        for (int i = 0; i < 8; i++) {
            Vector32 c = new Vector32((i & 1) == 0 ? -half.x : half.x, (i & 2) == 0 ? -half.y : half.y,
                    (i & 4) == 0 ? -half.z : half.z);
            corners.add(toWorld(c));
        }
        return corners;
    }

    /** Lowest corner of the world-axis box around this one. */
    public Vector32 getMin() {
        Vector32 min = new Vector32(Float.POSITIVE_INFINITY);
        for (Vector32 c : getCorners()) min.set(Math.min(min.x, c.x), Math.min(min.y, c.y), Math.min(min.z, c.z));
        return min;
    }

    /** Highest corner of the world-axis box around this one. */
    public Vector32 getMax() {
        Vector32 max = new Vector32(Float.NEGATIVE_INFINITY);
        for (Vector32 c : getCorners()) max.set(Math.max(max.x, c.x), Math.max(max.y, c.y), Math.max(max.z, c.z));
        return max;
    }

    public DimensionTracker translate(Vector3 offset) {
        center.add(offset);
        return this;
    }

    public DimensionTracker offset(Vector3 offset) {
        return translate(offset);
    }

    /** Turns the box about the world origin. */
    public DimensionTracker rotate(Quaternion q) {
        q.transform(center);
        rotation.mulLeft(q);
        return this;
    }

    /** Moves, turns and scales the box by the matrix. */
    public DimensionTracker transform(Matrix4 matrix) {
        center.mul(matrix);
        Vector3 scale = matrix.getScale(new Vector3());
        half.scl(Math.abs(scale.x), Math.abs(scale.y), Math.abs(scale.z));
        rotation.mulLeft(matrix.getRotation(new Quaternion(), true));
        return this;
    }

    /** The box's placement: its rotation and centre. */
    public Transform getTransform() {
        return new Transform(rotation, center);
    }

    public DimensionTracker setTransform(Matrix4 matrix) {
        matrix.getRotation(rotation, true);
        matrix.getTranslation(center);
        valid = true;
        return this;
    }

    /** A box along the world axes between two corners. */
    public DimensionTracker setBounds(Vector3 min, Vector3 max) {
        rotation.idt();
        center.set(min).add(max).scl(0.5f);
        half.set(Math.abs(max.x - min.x) * 0.5f, Math.abs(max.y - min.y) * 0.5f, Math.abs(max.z - min.z) * 0.5f);
        valid = true;
        return this;
    }

    /** Grows the box, along its own axes, to hold the point. */
    public DimensionTracker include(Vector3 point) {
        if (!valid) {
            center.set(point);
            half.setZero();
            valid = true;
            return this;
        }
        Vector32 min = new Vector32(-half.x, -half.y, -half.z);
        Vector32 max = new Vector32(half);
        Vector32 p = toLocal(point);
        min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
        max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
        setLocalBounds(min, max);
        return this;
    }

    /** Grows the box, along its own axes, to hold the other box; an empty box takes the other. */
    public DimensionTracker extend(DimensionTracker other) {
        if (!other.valid) return this;
        if (!valid) return set(other);
        for (Vector32 c : other.getCorners()) include(c);
        return this;
    }

    public boolean contains(Vector3 point) {
        if (!valid) return false;
        Vector32 p = toLocal(point);
        return Math.abs(p.x) <= half.x + EPSILON && Math.abs(p.y) <= half.y + EPSILON
                && Math.abs(p.z) <= half.z + EPSILON;
    }

    public boolean contains(DimensionTracker other) {
        if (!valid || !other.valid) return false;
        for (Vector32 c : other.getCorners()) if (!contains(c)) return false;
        return true;
    }

    /** Whether the two boxes overlap (separating axis test). */
    public boolean intersects(DimensionTracker other) {
        if (!valid || !other.valid) return false;
        Vector32[] a = {getAxisX(), getAxisY(), getAxisZ()};
        Vector32[] b = {other.getAxisX(), other.getAxisY(), other.getAxisZ()};
        Vector32 d = new Vector32(other.center).subtract(center);
        Array2<Vector3> axes = new Array2<>(15);
        for (Vector32 v : a) axes.add(v);
        for (Vector32 v : b) axes.add(v);
        for (Vector32 u : a) for (Vector32 v : b) {
            Vector3 c = new Vector3(u).crs(v);
            if (c.len2() > EPSILON) axes.add(c.nor());
        }
        for (Vector3 l : axes) {
            float ra = half.x * Math.abs(a[0].dot(l)) + half.y * Math.abs(a[1].dot(l)) + half.z * Math.abs(a[2].dot(l));
            float rb = other.half.x * Math.abs(b[0].dot(l)) + other.half.y * Math.abs(b[1].dot(l))
                    + other.half.z * Math.abs(b[2].dot(l));
            if (Math.abs(d.dot(l)) > ra + rb) return false;
        }
        return true;
    }

    /** The part of the other box inside this one, along this box's axes; empty when none. */
    public DimensionTracker intersection(DimensionTracker other) {
        DimensionTracker result = new DimensionTracker();
        if (!valid || !other.valid) return result;
        Vector32[] o = other.localExtent(this);
        Vector32 min = new Vector32(Math.max(-half.x, o[0].x), Math.max(-half.y, o[0].y), Math.max(-half.z, o[0].z));
        Vector32 max = new Vector32(Math.min(half.x, o[1].x), Math.min(half.y, o[1].y), Math.min(half.z, o[1].z));
        if (min.x > max.x || min.y > max.y || min.z > max.z) return result;
        result.rotation.set(rotation);
        result.center.set(center);
        result.setLocalBounds(min, max);
        return result;
    }

    /**
     * The shortest push, along one of this box's axes, that takes the other box out of this one,
     * pointing from this box towards the other; zero when they don't overlap.
     */
    public Vector32 getPenetration(DimensionTracker other) {
        Vector32 force = new Vector32();
        if (!valid || !other.valid) return force;
        Vector32[] o = other.localExtent(this);
        float[] depth = new float[3];
        float[] lo = {o[0].x, o[0].y, o[0].z}, hi = {o[1].x, o[1].y, o[1].z}, h = {half.x, half.y, half.z};
        for (int i = 0; i < 3; i++) {
            float overlap = Math.min(h[i], hi[i]) - Math.max(-h[i], lo[i]);
            if (overlap <= 0) return force;
            depth[i] = (lo[i] + hi[i]) < 0 ? -overlap : overlap;
        }
        int min = Math.abs(depth[0]) <= Math.abs(depth[1]) ? 0 : 1;
        if (Math.abs(depth[2]) < Math.abs(depth[min])) min = 2;
        Vector32 axis = min == 0 ? getAxisX() : min == 1 ? getAxisY() : getAxisZ();
        force.set(axis.scl(depth[min]));
        return force;
    }

    /**
     * Collision of this box with another: on a hit, position is the shortest push that moves this
     * box out of the other.
     */
    public RayHit intersect(DimensionTracker other) {
        if (!intersects(other)) return new RayHit(false, new Vector32());
        return new RayHit(true, other.getPenetration(this));
    }

    /** Distance between the two boxes along this box's axes; 0 when they touch or overlap. */
    public float gapTo(DimensionTracker other) {
        Vector32[] o = other.localExtent(this);
        float dx = Math.max(0, Math.max(o[0].x - half.x, -half.x - o[1].x));
        float dy = Math.max(0, Math.max(o[0].y - half.y, -half.y - o[1].y));
        float dz = Math.max(0, Math.max(o[0].z - half.z, -half.z - o[1].z));
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Where the ray enters the box (or its start, when it starts inside). */
    public Ray.Hit intersect(Ray ray) {
        if (!valid) return Ray.Hit.NONE;
        Vector32 o = toLocal(ray.origin);
        Vector32 d = new Vector32(ray.direction);
        rotation.cpy().conjugate().transform(d);
        float near = Float.NEGATIVE_INFINITY, far = Float.POSITIVE_INFINITY;
        float[] os = {o.x, o.y, o.z}, ds = {d.x, d.y, d.z}, h = {half.x, half.y, half.z};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(ds[i]) < 1e-9f) {
                if (Math.abs(os[i]) > h[i]) return Ray.Hit.NONE;
                continue;
            }
            float t1 = (-h[i] - os[i]) / ds[i], t2 = (h[i] - os[i]) / ds[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        if (near > far || far < 0) return Ray.Hit.NONE;
        return new Ray.Hit(Math.max(near, 0f));
    }

    private Vector32 toLocal(Vector3 point) {
        Vector32 p = new Vector32(point).subtract(center);
        rotation.cpy().conjugate().transform(p);
        return p;
    }

    private Vector32 toWorld(Vector32 local) {
        rotation.transform(local);
        return (Vector32) local.add(center);
    }

    /** Min and max of this box's corners in the frame of the given box. */
    private Vector32[] localExtent(DimensionTracker frame) {
        Vector32 min = new Vector32(Float.POSITIVE_INFINITY), max = new Vector32(Float.NEGATIVE_INFINITY);
        for (Vector32 c : getCorners()) {
            Vector32 p = frame.toLocal(c);
            min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
            max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
        }
        return new Vector32[] {min, max};
    }

    /** Sets the box, keeping its rotation, to the given bounds in its own current frame. */
    private void setLocalBounds(Vector32 min, Vector32 max) {
        Vector32 mid = new Vector32((min.x + max.x) * 0.5f, (min.y + max.y) * 0.5f, (min.z + max.z) * 0.5f);
        half.set(max).sub(min).scl(0.5f);
        rotation.transform(mid);
        center.add(mid);
        valid = true;
    }
}
