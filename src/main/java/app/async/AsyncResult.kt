package app.async

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The result of work running on another thread: it completes once, with a value or an error, and
 * hands it to what was chained with [then], whether chained before or after it completed.
 */
class AsyncResult<T> {
    private val lock = Any()
    private var done = false
    private var value: T? = null
    private var error: Throwable? = null
    private val listeners = CopyOnWriteArrayList<(AsyncResult<T>) -> Unit>()

    fun complete(value: T) = finish(value, null)

    fun fail(error: Throwable) = finish(null, error)

    private fun finish(value: T?, error: Throwable?) {
        synchronized(lock) {
            // Only the first outcome counts.
            if (done) return
            this.value = value
            this.error = error
            done = true
        }
        for (listener in listeners) listener(this)
    }

    /**
     * Runs [onSuccess] with the value or [onError] with the error once this completes; the
     * returned result completes after the chosen one ran, or fails with what it threw.
     */
    fun then(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): AsyncResult<Unit> {
        val next = AsyncResult<Unit>()
        val listener: (AsyncResult<T>) -> Unit = { result ->
            try {
                val failure = result.error
                @Suppress("UNCHECKED_CAST")
                if (failure != null) onError(failure) else onSuccess(result.value as T)
                next.complete(Unit)
            } catch (e: Exception) {
                next.fail(e)
            }
        }
        val ready = synchronized(lock) {
            if (!done) listeners.add(listener)
            done
        }
        if (ready) listener(this)
        return next
    }
}
