package display;

import com.badlogic.gdx.Gdx;

/** The screen the 3D view is drawn on, in pixels. */
public class Viewport {

    public int getScreenWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getScreenHeight() {
        return Gdx.graphics.getHeight();
    }
}
