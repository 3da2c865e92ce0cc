package app.cartview

import app.screens.ScreenController

/** A view of the cart, registered with the cart controller. */
interface CartView {
    /** The cart is being read again: its items are about to change. */
    fun onReloadStarted()

    /** The cart was read: the controller's items are the new ones. */
    fun onReloadFinished()

    /** The screen that sends the cart's configurations, or null when this view has none. */
    fun screenController(): ScreenController?
}
