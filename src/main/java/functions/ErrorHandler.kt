package functions

/** Receives what a task hands on at its end: a report text, or the error that stopped it. */
fun interface ErrorHandler {
    fun invoke(value: Any?)
}
