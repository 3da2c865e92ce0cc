/*
 * Peels wrappers off a throwable until it reaches the failure they carry.
 */
package exceptions

import io.reactivex.rxjava3.exceptions.CompositeException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutionException

/** Finds the failure a wrapper (Rx, futures, reflection) stands for. */
object ExceptionUnwrapper {
    @JvmStatic
    fun unwrap(throwable: Throwable): Throwable {
        var current = throwable
        while (true) {
            // A composite yields its first exception. Only an exact RuntimeException is peeled,
            // not its subclasses. A wrapper without a cause, or an empty composite, is returned as
            // it is.
            current = when {
                current is CompositeException && current.exceptions.isNotEmpty() -> current.exceptions[0]
                (current.javaClass == RuntimeException::class.java || current is ExecutionException ||
                        current is InvocationTargetException) && current.cause != null -> current.cause!!
                else -> return current
            }
        }
    }
}
