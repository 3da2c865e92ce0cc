package shape;

import com.badlogic.gdx.math.Rectangle;

/**
 * A screen area in pixels: position (x, y) and size (width, height), as used by the display
 * settings to keep views and panels on screen.
 */
public class Size2 extends Rectangle {

    public Size2() {
    }

    public Size2(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
