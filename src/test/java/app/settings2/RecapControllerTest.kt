package app.settings2

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.CartProvider
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.runMainUntil
import com.talrerel.osmose.android.stresslessconsumers.R
import datalayer.DataLayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import stubs.server.StandInApiServer
import java.util.concurrent.TimeUnit

/** The 3D screen's recap of the cart: its list, one configuration's details, the selection, and the add-to-cart. */
@RunWith(RobolectricTestRunner::class)
class RecapControllerTest {
    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = LoggedIn.prepare()
    }

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /** The sofa in 3D, its cart recap opened: the recap panel's view. */
    private fun openRecap(visualization: android.app.Activity): View {
        app.configurator3.ConfiguratorApp.configurator().onInput(app.ui.listeners2.AnalyticsListener.AnalyticsEvent.CART)
        val panel = visualization.findViewById<View>(R.id.visualization_toolbox_right_container)!!
        runMainUntil { LoggedIn.find(panel, visualization.getString(R.string.add_to_cart)) != null && rowText(panel) != null }
        return panel
    }

    /** The name of the recap list's first configuration (the text beside its check box). */
    private fun rowText(panel: View): TextView? =
        firstOf(panel) { it is TextView && it !is CheckBox && (it.parent as? android.widget.LinearLayout)?.getChildAt(0) is CheckBox } as TextView?

    private fun firstOf(root: View, test: (View) -> Boolean): View? = when {
        test(root) -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { firstOf(root.getChildAt(it), test) }
        else -> null
    }

    @Test
    fun theRecapGoesFromListToDetailsAndBackAndPricesTheSelection() {
        val visualization = LoggedIn.openSofaIn3d()
        val panel = openRecap(visualization)
        val price = panel.findViewById<TextView>(R.id.fragment_recap_price)!!
        assertTrue(rowText(panel)!!.text.toString(), rowText(panel)!!.text.startsWith("Canapé Oslo"))
        runMainUntil { price.text.contains("899") }
        assertTrue(price.text.toString(), price.text.contains("899"))

        rowText(panel)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val back = panel.findViewById<View>(R.id.fragment_recap_backtolist)!!
        runMainUntil { back.isShown }
        assertTrue(back.isShown)
        back.performClick()
        runMainUntil { rowText(panel) != null }

        // The sofa taken off the selection leaves nothing priced.
        (firstOf(panel) { it is CheckBox } as CheckBox).performClick()
        runMainUntil { !price.text.contains("899") }
        assertEquals("-", price.text.toString())
    }

    @Test
    fun theRecapsAddToCartPutsTheProjectInTheCartWhichCopiesAndRemovesIt() {
        val visualization = LoggedIn.openSofaIn3d()
        val panel = openRecap(visualization)
        LoggedIn.find(panel, visualization.getString(R.string.add_to_cart))!!.performClick()
        runMainUntil { CartProvider.instance().entries().isNotEmpty() }
        LoggedIn.find(panel, visualization.getString(R.string.open_cart))!!.performClick()
        val cart = LoggedIn.next(visualization)
        val list = cart.findViewById<RecyclerView>(R.id.cart_list)!!
        runMainUntil { list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The project's row, then its configuration.
        assertEquals(2, list.adapter!!.itemCount)
        fun projectRow(id: Int) = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id)!!

        projectRow(R.id.item_cart_button_visualize).performClick()
        val stored = { DataLayerManager.projects.projects(false, null).toList().blockingGet() }
        runMainUntil { stored().size > 1 }
        assertEquals(1, stored().last().allConfigurations().size)

        projectRow(R.id.item_cart_button_remove).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = (cart as BaseActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runMainUntil { CartProvider.instance().entries().isEmpty() }
        assertEquals(0, CartProvider.instance().entries().size)
    }
}
