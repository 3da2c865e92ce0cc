package logging;

import com.badlogic.gdx.Gdx;

/**
 * Reports an error that the engine caught and went past: to the libGDX log while an engine runs,
 * else to the standard error stream.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {}

    /** The exceptions reported, for the app that hosts the engine (it logs them). */
    public static final n4.Signal<Exception> errors = new n4.Signal<>();

    public static void report(Throwable error) {
        if (Gdx.app != null) Gdx.app.error(TAG, String.valueOf(error.getMessage()), error);
        else error.printStackTrace();
        if (error instanceof Exception) errors.set((Exception) error);
    }

    public static void report(String message) {
        if (Gdx.app != null) Gdx.app.error(TAG, message);
        else System.err.println(TAG + ": " + message);
    }
}
