package position;

/**
 * The component key of an object's on-screen position (a label, a marker, a POI): the same key as
 * overlay.PositionKey; the names its callers use are one key.
 */
public final class PositionKey {
    public static final int ID = overlay.PositionKey.ID;
    public static final int KEY = ID;
    public static final int POSITION = ID;
    public static final int LABEL = ID;

    private PositionKey() {
    }
}
