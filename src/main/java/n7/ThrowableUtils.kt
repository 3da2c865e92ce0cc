package n7

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

object ThrowableUtils {

    /** The error under the wrappers that threads, futures and [WrappedException] put around it. */
    @JvmStatic
    fun unwrap(error: Throwable): Throwable {
        var current = error
        while (isWrapper(current)) {
            val cause = current.cause
            if (cause == null || cause === current) break
            current = cause
        }
        return current
    }

    private fun isWrapper(error: Throwable): Boolean =
        error is WrappedException
                || error is ExecutionException
                || error is CompletionException
                || error is InvocationTargetException
                || error is io.reactivex.rxjava3.exceptions.UndeliverableException
                || error is io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
}
