package com.talrerel.osmose.android.activities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import app.data.CartProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import datalayer.DataLayerManager
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

/** The cart screen lists what was added to the cart, removes a configuration once confirmed, and sends the cart. */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {
    @Before
    fun start() {
        Locale.setDefault(Locale.US)
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        ModelConfiguration.clearCache()
        DataLayerManager.instance = DataLayerManager(context)
    }

    @After
    fun clear() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        DataLayerManager.instance = null
    }

    private val catalog by lazy { CoreFixtures.catalog().also { DataLayerManager.catalogs.put(it) } }

    /** Puts the configurations (furnitures of price 100) of one project in the cart, and opens the cart screen. */
    private fun openCart(count: Int, quantity: Int): Pair<CartActivity, RecyclerView> {
        val project = Project().apply { setName("Office") }
        val views = (1..count).map {
            val configuration = CoreFixtures.configuration(CoreFixtures.furniture(catalog))
            project.prepareConfigurationsToAdd(listOf(configuration))
            project.addConfiguration(configuration)
            ProjectRecapView.classicUsage(configuration, project).also { it.quantity = quantity }
        }
        CartProvider.instance().addToCart(views).blockingAwait()

        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.cart_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return activity to list
    }

    private fun row(list: RecyclerView, id: Int): View = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id)!!

    /** Clicks the remove button of the first row, and confirms. */
    private fun removeFirstRow(activity: CartActivity, list: RecyclerView) {
        row(list, R.id.item_cart_button_remove).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion may end off the main thread; the list reloads on it.
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (CartProvider.instance().entries().isEmpty() && list.adapter!!.itemCount == 0) break
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheCartAndRemovesAConfiguration() {
        val (activity, list) = openCart(1, 2)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(activity.findViewById<TextView>(R.id.cart_total)!!.text.contains("200.00"))

        removeFirstRow(activity, list)
        assertEquals(0, CartProvider.instance().entries().size)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun removesAProjectWithItsConfigurations() {
        val (activity, list) = openCart(2, 1)
        // The project's row, then its two configurations.
        assertEquals(3, list.adapter!!.itemCount)

        removeFirstRow(activity, list)
        assertEquals(0, CartProvider.instance().entries().size)
    }

    @Test
    fun copyingAProjectSavesACopy() {
        val (_, list) = openCart(2, 1)
        row(list, R.id.item_cart_button_visualize).performClick()
        val stored = { DataLayerManager.projects.projects(false, null).toList().blockingGet() }
        runMainUntil { stored().isNotEmpty() }
        assertEquals(listOf(2), stored().map { it.allConfigurations().size })
    }

    @Test
    fun storesAChangedQuantity() {
        val (activity, list) = openCart(1, 2)
        val quantity = row(list, R.id.item_cart_quantity) as EditText
        quantity.setText("5")
        quantity.onFocusChangeListener.onFocusChange(quantity, false)
        // The entry is stored off the main thread, then the cart reloads on it.
        val totalView = activity.findViewById<TextView>(R.id.cart_total)!!
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (totalView.text.contains("500.00")) break
            Thread.sleep(20)
        }

        assertEquals(5, CartProvider.instance().entries().single().quantity)
        val total = activity.findViewById<TextView>(R.id.cart_total)!!.text.toString()
        assertTrue(total, total.contains("500.00"))
    }

    @Test
    fun sendsTheCartToTheMailApp() {
        val (activity, _) = openCart(1, 2)
        activity.findViewById<View>(R.id.cart_send)!!.performClick()
        // The app's main output is the mail: the recap mail goes to the chooser of the user's mail apps.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Configuration 1. Desk") && body.contains("100.00 EUR") && body.contains("200.00 EUR"))
    }
}
