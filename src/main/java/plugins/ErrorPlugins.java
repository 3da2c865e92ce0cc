package plugins;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** Routes errors that cannot be delivered downstream to RxJava's global error handler. */
public final class ErrorPlugins {

    private ErrorPlugins() {
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
