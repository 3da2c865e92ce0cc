package app.settings2

import app.data.DataProviderHolder

/**
 * Empties the cart. Success goes to RemoveCallbackNoOp with 2, errors to RemoveErrorHandler.
 */
class CartSubscriptionAction(private val controller: CartController) : Function0<Any?> {
    override fun invoke(): Any? {
        return DataProviderHolder.dataProvider().emptyCart().g(zg.b_2.b()).i(RemoveCallbackNoOp(controller, 2), RemoveErrorHandler.INSTANCE)
    }
}
