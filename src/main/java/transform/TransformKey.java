package transform;

/** The component key of an object's local transform (the names its callers use are one key). */
public final class TransformKey {
    public static final int ID = 1;
    public static final int KEY = ID;
    public static final int TRANSFORM = ID;
    public static final int TYPE = ID;

    private TransformKey() {
    }
}
