package errors

import android.util.Log

/** Errors of the download service. */
object ServiceError {
    /** A failure with the text that describes it, ready to be logged. */
    class Report(val throwable: Throwable, val message: String?) {
        /** Logs the failure with its text. */
        fun record() {
            Log.e("ServiceError", message ?: throwable.toString(), throwable)
        }
    }
}
