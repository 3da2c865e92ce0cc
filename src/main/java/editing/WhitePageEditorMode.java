package editing;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.List;

import app.mode.RenderMode;
import input.ScreenArea;
import math2d.Vector22;
import n4.Signal;
import n4.ValueSource;

/** The render mode where the white page (a room drawn on a capture) is edited. */
public class WhitePageEditorMode extends RenderMode {
    public final Controller controller = new Controller();

    /** The corners of the white page's outline, each time they change. */
    public ValueSource<List<Vector22>> whitePagePathChanges() {
        return controller.pathChanges;
    }

    /** The clicks on the white page's image, in its pixels (see app.configuration.ClickResult). */
    public ValueSource<app.configuration.ClickResult> whitePageClickResults() {
        return controller.clicks;
    }

    /** The capture edited and the path it is saved to. */
    public static class Controller {
        public Pixmap image;
        public String path;
        /** Tells the outline's corners when they are moved. */
        public final Signal<List<Vector22>> pathChanges = new Signal<>();
        /** Tells each click on the image (the engine's TouchController taps). */
        public final Signal<app.configuration.ClickResult> clicks = new Signal<>();

        public void setImage(Pixmap image) {
            this.image = image;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /** A tap on the view, where the image fills it: told as a click in the image's pixels. */
        public boolean click(float screenX, float screenY) {
            if (image == null) return false;
            clicks.set(new app.configuration.ClickResult(screenX * image.getWidth() / ScreenArea.bounds.width,
                screenY * image.getHeight() / ScreenArea.bounds.height));
            return true;
        }
    }
}
