package el

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers under short names. */
object l0_2 {
    /** The shared pool for CPU work. */
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Default
}
