package photos;

/** A camera vector of a photo capture (position, direction or up), in scene units. */
public final class CaptureVector {
    public final float x;
    public final float y;
    public final float z;

    public CaptureVector(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
