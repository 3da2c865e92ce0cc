package shapes;

import com.badlogic.gdx.math.Rectangle;

/** Shared shape values. */
public final class Shapes {

    /** The unit rectangle at the origin. */
    public static final Rectangle DEFAULT_RECT = new Rectangle(0f, 0f, 1f, 1f);

    private Shapes() {
    }
}
