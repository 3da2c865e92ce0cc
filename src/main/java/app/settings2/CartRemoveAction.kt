package app.settings2

/**
 * Runs the given deletion. Success goes to RemoveCallbackNoOp with 3, errors to CartErrorHandler
 * with 0.
 */
class CartRemoveAction(private val single: ah.b_2, private val controller: CartController) : Function0<Any?> {
    override fun invoke(): Any? {
        return single.g(zg.b_2.b()).i(RemoveCallbackNoOp(controller, 3), CartErrorHandler(controller, 0))
    }
}
