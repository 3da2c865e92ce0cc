/*
 * Drives the cart screen under Robolectric. Each test logs in against a local API server, adds the
 * sofa from its catalog page, opens the cart tab and lays out the list so that the views of its
 * first row exist. The tests then act on that row or on the screen's buttons. They check both the
 * shared CartProvider entries and what the screen shows.
 */
package com.talrerel.osmose.android.activities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.CartProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import datalayer.DataLayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import java.util.concurrent.TimeUnit

/** The cart after a typed login: a furniture added from the catalog shows there, is removed once confirmed, changes quantity, is sent. */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {
    /**
     * Set in the field initialiser, so each test method's new instance gets a fresh server.
     * tearDown closes it and the login host.
     */
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /** Adds the sofa to the cart from its catalog page, then opens the main screen's cart tab. */
    private fun openCartWithTheSofa(): Pair<android.app.Activity, RecyclerView> {
        val main = LoggedIn.logIn()
        val furniture = LoggedIn.openInCatalog(main, "Canapés", "Canapé Oslo")
        LoggedIn.find(furniture.findViewById(R.id.catalog_content)!!, main.getString(R.string.add_to_cart))!!.performClick()
        // Waits for the add-to-cart click to reach the cart store before the cart tab is opened.
        runMainUntil { CartProvider.instance().entries().isNotEmpty() }
        main.findViewById<View>(R.id.navigation_tab_cart)!!.performClick()
        val cart = LoggedIn.next(main)
        val list = cart.findViewById<RecyclerView>(R.id.cart_list)!!
        runMainUntil { list.adapter!!.itemCount > 0 }
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // row finds no holder at position 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return cart to list
    }

    private fun row(list: RecyclerView, id: Int): View = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id)!!

    @Test
    fun showsTheSofaAndRemovesItOnceConfirmed() {
        val (cart, list) = openCartWithTheSofa()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Canapé Oslo", CartProvider.instance().entries().single().configuration.furniture()!!.name())
        // One sofa at quantity 1 gives a total of 899.00.
        assertTrue(cart.findViewById<TextView>(R.id.cart_total)!!.text.contains("899.00"))

        row(list, R.id.item_cart_button_remove).performClick()
        // The remove click opens a confirmation dialog fragment. Idling the looper lets that
        // fragment show before it is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = (cart as BaseActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on both, because the store and the list are checked separately.
        runMainUntil { CartProvider.instance().entries().isEmpty() && list.adapter!!.itemCount == 0 }
        assertEquals(0, CartProvider.instance().entries().size)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aRowsOpenButtonShowsItsConfigurationIn3d() {
        val (cart, list) = openCartWithTheSofa()
        row(list, R.id.item_cart_button_visualize).performClick()
        assertEquals(VisualizationActivity::class.java, LoggedIn.next(cart).javaClass)
        val session = app.configurator3.ConfiguratorApp.configurator().projectSession
        runMainUntil { session.configuration.configurations().isNotEmpty() }
        // The 3D session holds exactly one configuration, for furniture id 100.
        assertEquals(listOf(100L), session.configuration.configurations().map { it.furniture()!!.id() })
    }

    @Test
    fun storesAChangedQuantity() {
        val (cart, list) = openCartWithTheSofa()
        val quantity = row(list, R.id.item_cart_quantity) as EditText
        quantity.setText("3")
        // The listener is called directly with hasFocus false, standing for the user leaving the
        // field, which is when the quantity is expected to be stored.
        quantity.onFocusChangeListener.onFocusChange(quantity, false)
        val total = cart.findViewById<TextView>(R.id.cart_total)!!
        // Only digits are compared, so the locale's separators don't matter: 3 × 899.00 = 2697.00,
        // whose digits read 269700.
        runMainUntil { total.text.filter { it.isDigit() }.contains("269700") }
        assertEquals(3, CartProvider.instance().entries().single().quantity)
        assertTrue(total.text.toString(), total.text.filter { it.isDigit() }.contains("269700"))
    }

    @Test
    fun sendsTheCartToTheMailApp() {
        val (cart, _) = openCartWithTheSofa()
        cart.findViewById<View>(R.id.cart_send)!!.performClick()
        // The recap mail goes to the chooser of the user's mail apps.
        val mail = shadowOf(cart).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The mail intent is unwrapped from the chooser's EXTRA_INTENT, and its EXTRA_TEXT body
        // must name the sofa and its price in EUR.
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Canapé Oslo") && body.contains("899.00 EUR"))
    }
}
