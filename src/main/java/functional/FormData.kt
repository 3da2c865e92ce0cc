package functional

/**
 * A callback handed to a dialog or a task and run once it completes. Kotlin callers run it,
 * Java callers call it: both do the same.
 */
fun interface FormData : Runnable {
    fun call() = run()
}
