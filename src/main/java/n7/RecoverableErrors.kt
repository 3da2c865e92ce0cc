package n7

import java.io.IOException
import java.util.concurrent.TimeoutException

/** The kinds of error that a later try may get past (connectivity and time-outs). */
class RecoverableErrors(private val kinds: List<Class<out Throwable>>) {

    fun isRecoverable(error: Throwable): Boolean {
        val base = ThrowableUtils.unwrap(error)
        return kinds.any { it.isInstance(base) }
    }

    companion object {

        @JvmField
        val instance = RecoverableErrors(listOf(IOException::class.java, TimeoutException::class.java))
    }
}
