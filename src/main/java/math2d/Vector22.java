package math2d;

import com.badlogic.gdx.math.Vector2;

/**
 * The app's 2D vector: libGDX's {@link Vector2} under the name the app calls it by, so it can be
 * handed to every libGDX method that takes a Vector2.
 */
public class Vector22 extends Vector2 {

    public Vector22() {
    }

    public Vector22(float x, float y) {
        super(x, y);
    }
}
