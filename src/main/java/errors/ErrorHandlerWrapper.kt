package errors

import io.reactivex.rxjava3.functions.Consumer

/** Hands the error of a request to [handler], a plain function. [kind] tells the callers apart. */
class ErrorHandlerWrapper(private val handler: (Throwable) -> Unit, private val kind: Int) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handler(throwable)
    }
}
