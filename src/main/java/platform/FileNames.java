package platform;

import com.badlogic.gdx.Gdx;

import display.Viewport;

/** What the platform the engine runs on provides: its display. */
public final class FileNames {

    private static final Viewport display = new Viewport();

    private FileNames() {
    }

    public static Object getDisplay() {
        return display;
    }

    /** Logs an error of the engine. */
    public static void logError(String message) {
        Gdx.app.error("Engine", message);
    }
}
