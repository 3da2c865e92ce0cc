package input;

import com.badlogic.gdx.math.Rectangle;

/** The area of the screen the 3D view covers, in pixels; set when the view is resized. */
public final class ScreenArea {
    public static final Rectangle bounds = new Rectangle();

    private ScreenArea() {
    }
}
