package util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Closing what a block used, the way a try-with-resources does. */
public final class CharUtil {

    private CharUtil() {
    }

    /**
     * Closes the resource (null: nothing). When the block ended by [cause], a failure to close is
     * added to it as suppressed; otherwise a failure to close is thrown.
     */
    public static void closeWith(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (RuntimeException | Error closeFailure) {
            if (cause == null) throw closeFailure;
            cause.addSuppressed(closeFailure);
        } catch (IOException closeFailure) {
            if (cause == null) throw new UncheckedIOException(closeFailure);
            cause.addSuppressed(closeFailure);
        }
    }
}
