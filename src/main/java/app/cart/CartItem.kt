package app.cart

/**
 * One entry of the cart: a configuration ([CartItemConfig]) or a project ([CartItemProject]).
 */
abstract class CartItem(val kind: Kind) {
    enum class Kind {
        CONFIG,
        PROJECT,
    }
}
