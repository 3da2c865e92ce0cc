package errors

/** A screen that shows the errors of the work it started. */
interface Navigator {
    fun onError(error: Result.ErrorCode)
}
