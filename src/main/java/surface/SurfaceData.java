package surface;

import vecmath.Vector32;

/** A pose found on a tracked surface: where it is, which way it faces, and its up direction. */
public class SurfaceData {
    public final Vector32 position = new Vector32();
    public final Vector32 direction = new Vector32(Vector32.FORWARD);
    public final Vector32 up = new Vector32(Vector32.UP);

    public SurfaceData() {
    }

    public SurfaceData(SurfaceData other) {
        position.set(other.position);
        direction.set(other.direction);
        up.set(other.up);
    }
}
