package overlay;

/** The component key of an object's screen marker (its position on the overlay). */
public final class PositionKey {
    public static final int ID = 2;
    public static final int KEY = ID;
    public static final int POSITION = ID;

    private PositionKey() {
    }
}
