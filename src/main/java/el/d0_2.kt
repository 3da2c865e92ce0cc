package el

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Coroutine scope building under a short name. */
object d0_2 {
    /** A scope running in the given context, with a Job added when the context has none. */
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
