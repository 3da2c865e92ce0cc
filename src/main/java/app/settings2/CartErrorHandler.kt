package app.settings2

import errors.Result
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows an error of a cart job (reading the cart, or a removal) on the cart controller's activity.
 * The kind only tells the jobs apart.
 */
class CartErrorHandler(private val controller: CartController, private val kind: Int) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        controller.activity.showError(Result.fromThrowable(throwable).error)
    }
}
