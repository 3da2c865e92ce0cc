package app.settings2

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

/** The error handlers shared by background requests that have no handler of their own. */
object ErrorHandlers {
    /** Logs the error of a request whose caller gave no handler. */
    @JvmField
    val fallback = Consumer<Throwable> { Log.e("ErrorHandlers", "Unhandled error", it) }
}
