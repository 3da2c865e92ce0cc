package clustering;

/** How two linked clusters face each other. */
public final class Links {

    /** The way a strut runs between its two ends. */
    public enum Direction {
        LEFT2RIGHT,
        RIGHT2LEFT,
        BOTH
    }

    private Links() {
    }
}
