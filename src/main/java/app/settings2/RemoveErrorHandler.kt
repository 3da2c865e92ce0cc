package app.settings2

import errors.Result
import io.reactivex.rxjava3.functions.Consumer

/** Logs an error of emptying the cart; the cart then shows what it still holds. */
class RemoveErrorHandler private constructor() : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Result.warning(throwable).error.acknowledge()
    }

    companion object {
        @JvmField
        val INSTANCE = RemoveErrorHandler()
    }
}
