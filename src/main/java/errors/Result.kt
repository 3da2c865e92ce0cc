package errors

import android.util.Log

/**
 * The outcome of a step that failed: its [error] carries the cause, the text to show and how it is
 * shown.
 */
class Result private constructor(@JvmField val error: ErrorCode) {
    /** The error under the names some callers read it by. */
    @JvmField val exception: ErrorCode = error
    @JvmField val value: ErrorCode = error
    @JvmField val content: ErrorCode = error
    @JvmField val details: ErrorCode = error

    /** Makes the error one that is shown to the person using the app. */
    fun showToUser() {
        error.kind = Kind.DISPLAYED
    }

    /** Replaces the text shown for this error. */
    fun setMessage(message: String?) {
        error.message = message
    }

    val failure: ErrorCode get() = error

    /** The error, as it is handed to the log. */
    val result: ErrorCode get() = error

    /** Keeps what the error is about (e.g. the parts of a failed removal) with it, for the log. */
    fun add(subjects: List<Any?>) {
        error.subjects.addAll(subjects)
    }

    /** Set when the error can only be overcome by updating the app. */
    var needsUpdate = false
        private set

    fun markNeedsUpdate() {
        needsUpdate = true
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

        /** What the error is about, logged with it. */
        val subjects = ArrayList<Any?>()

        /** Marks the error as handled, once, and logs it. */
        fun acknowledge() {
            if (!isAcknowledged) {
                isAcknowledged = true
                val text = message ?: cause?.toString() ?: kind.name
                Log.w("Result", if (subjects.isEmpty()) text else "$text $subjects", cause)
            }
        }
    }

    open class ResultWrapperCompanion {
        fun of(throwable: Throwable) = Result(ErrorCode(throwable, Kind.DISPLAYED))

        fun error(throwable: Throwable) = of(throwable)

        fun failure(throwable: Throwable) = of(throwable)

        fun fromThrowable(throwable: Throwable) = of(throwable)

        /** An error that is only logged, not shown. */
        fun warning(throwable: Throwable) = Result(ErrorCode(throwable, Kind.SILENT))

        fun wrap(throwable: Throwable) = of(throwable)

        fun userError(throwable: Throwable) = of(throwable)

        fun silent(throwable: Throwable) = warning(throwable)

        fun from(throwable: Throwable) = of(throwable)
    }

    companion object ResultFactory : ResultWrapperCompanion() {
        /** The factory, under the names its Java and Kotlin callers use. */
        @JvmField val INSTANCE: ResultWrapperCompanion = this
        @JvmField val Factory: ResultWrapperCompanion = this
        val companion: ResultWrapperCompanion get() = this
    }
}
