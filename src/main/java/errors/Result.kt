package errors

import android.util.Log

/**
 * The outcome of a step that failed: its [error] carries the cause, the text to show and how it is
 * shown.
 */
class Result private constructor(@JvmField val error: ErrorCode) {
    /** Replaces the text shown for this error. */
    fun setMessage(message: String?) {
        error.message = message
    }

    enum class Kind {
        /** The error is shown to the person using the app. */
        DISPLAYED,

        /** The error is only logged. */
        SILENT,
    }

    class ErrorCode(val cause: Throwable?, var kind: Kind, var message: String? = null) {
        var isAcknowledged = false
            private set

        /** Marks the error as handled, once, and logs it. */
        fun acknowledge() {
            if (!isAcknowledged) {
                isAcknowledged = true
                Log.w("Result", message ?: cause?.toString() ?: kind.name, cause)
            }
        }
    }

    open class ResultWrapperCompanion {
        fun of(throwable: Throwable) = Result(ErrorCode(throwable, Kind.DISPLAYED))

        fun error(throwable: Throwable) = of(throwable)

        fun failure(throwable: Throwable) = of(throwable)

        fun fromThrowable(throwable: Throwable) = of(throwable)
    }

    companion object ResultFactory : ResultWrapperCompanion()
}
