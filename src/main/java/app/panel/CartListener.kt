package app.panel

import app.cart.CartItem
import app.cart.CartItemConfig
import app.cart.CartItemProject
import app.util.Pair

/** The cart screen's controller, as its views and rows call it. */
interface CartListener {
    fun cartItems(): List<CartItem>

    fun registerView(item: Any?)

    fun unregisterView(item: Any?)

    /** Reads the cart again; the registered views are told when it starts and ends. */
    fun reloadData()

    fun onEmptyCart()

    fun onDeleteConfig(item: CartItemConfig, i: Int)

    fun onDeleteProject(item: CartItemProject, i: Int)

    /** The configuration's quantity changed: it is stored. */
    fun onConfigAction(item: CartItemConfig, i: Int)

    /** The configuration itself changed (its variant): it becomes the current one and is stored. */
    fun onSelectConfig(item: CartItemConfig, i: Int)

    /** Opens the configuration in the configurator. */
    fun onOpenConfig(item: CartItemConfig, i: Int)

    /** Opens a copy of the project in the configurator. */
    fun onCopyProject(item: CartItemProject, i: Int)

    fun sendCart()

    /** The total price and ecotax texts of the cart's configurations. */
    fun totalPrices(): Pair<String?, String?>
}
