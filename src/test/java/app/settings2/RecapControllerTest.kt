/*
 * Drives the 3D screen's cart recap against a local server that LoggedIn prepares. The server is
 * closed after each test. openRecapOfTwo loads the sofa, adds an armchair through the catalog
 * panel and opens the recap. firstOf and rowText search the view tree for the rows. The tests wait
 * on the main looper with runMainUntil, because loading and pricing finish asynchronously.
 */
package app.settings2

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.configurator3.ConfiguratorApp
import app.data.CartProvider
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.runMainUntil
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import datalayer.DataLayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import java.util.concurrent.TimeUnit

/** The 3D screen's recap of the cart: its list, one configuration's details, the selection, and the add-to-cart. */
@RunWith(RobolectricTestRunner::class)
class RecapControllerTest {
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /** The sofa in 3D, the armchair added from the 3D screen's catalog panel, the cart recap opened: the recap panel. */
    private fun openRecapOfTwo(visualization: android.app.Activity): View {
        // The right-hand toolbox container holds the catalog panel first and the cart recap later,
        // so one reference serves both searches.
        val panel = visualization.findViewById<View>(R.id.visualization_toolbox_right_container)!!
        val configurator = ConfiguratorApp.configurator()
        // Once the sofa is loaded.
        runMainUntil { configurator.projectSession.configuration.configurations().isNotEmpty() && configurator.projectLoader.state == app.configurator.controller.ConfiguratorModel.LoadState.LOADED }
        LoggedIn.tap(visualization, R.id.input_add_furniture)
        // Each label appears only after the previous click. So each label is waited for, clicked,
        // and followed by a second of looper time.
        for (label in listOf("Fauteuils", "Fauteuil Bergen", "Display in 3D")) {
            runMainUntil { LoggedIn.find(panel, label) != null }
            LoggedIn.find(panel, label)!!.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The armchair counts as added once the session holds two configurations.
        runMainUntil { configurator.projectSession.configuration.configurations().size == 2 }
        LoggedIn.tap(visualization, R.id.input_add_furniture)
        LoggedIn.tap(visualization, R.id.input_cart)
        // The recap is ready once its first row's name text exists.
        runMainUntil { rowText(panel) != null }
        // The cart's tab shows its panel open.
        assertTrue(visualization.findViewById<View>(R.id.input_cart)!!.isActivated)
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
        val panel = openRecapOfTwo(visualization)
        val price = panel.findViewById<TextView>(R.id.fragment_recap_price)!!
        val names = listOf("Canapé Oslo", "Fauteuil Bergen")
        assertTrue(names.all { name -> firstOf(panel) { it is TextView && it.text.startsWith(name) } != null })
        // The sofa (899) plus the armchair (459) makes 1358. Only the digits are compared, and
        // only by prefix, so separators and cents in the text do not matter.
        runMainUntil { price.text.filter { it.isDigit() }.startsWith("1358") }
        assertTrue(price.text.toString(), price.text.filter { it.isDigit() }.startsWith("1358"))

        // Clicking a row's name opens that configuration's details. The back button appears only
        // there, and returns to the list.
        rowText(panel)!!.performClick()
        val back = panel.findViewById<View>(R.id.fragment_recap_backtolist)!!
        runMainUntil { back.isShown }
        assertTrue(back.isShown)
        back.performClick()
        runMainUntil { rowText(panel) != null }

        // The first furniture taken off the selection leaves the other priced alone.
        val other = if (rowText(panel)!!.text.startsWith("Canapé")) "459" else "899"
        (firstOf(panel) { it is CheckBox } as CheckBox).performClick()
        runMainUntil { price.text.filter { it.isDigit() }.startsWith(other) }
        assertTrue(price.text.toString(), price.text.filter { it.isDigit() }.startsWith(other))
    }

    @Test
    fun aFurnitureWithAPhotoAndNoDescriptionKeepsItsDatasheetIcon() {
        // The sofa keeps its photo, but the server gives it no description.
        server.changeRow(APIEndpoint.FURNITURES, 100, "translations", mapOf("fr" to mapOf("name" to "Canapé Oslo")))
        val visualization = LoggedIn.openSofaIn3d()
        val configurator = ConfiguratorApp.configurator()
        runMainUntil { configurator.projectSession.configuration.configurations().isNotEmpty() }
        // Tapping the project label opens the recap container.
        LoggedIn.tap(visualization, R.id.input_project_top_label)
        val recap = visualization.findViewById<View>(R.id.fragment_recap_container)!!
        runMainUntil { firstOf(recap) { it is RecyclerView } != null }
        val rows = firstOf(recap) { it is RecyclerView }!!
        // The list is given an exact 1000×2000 size and laid out, so that the RecyclerView creates
        // and binds its row views before the icon is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 2000)
        assertEquals(View.VISIBLE, firstOf(rows) { it.id == R.id.item_recap_icon }!!.visibility)
    }

    @Test
    fun theRecapsAddToCartPutsTheProjectInTheCartWhichCopiesAndRemovesIt() {
        val visualization = LoggedIn.openSofaIn3d()
        val panel = openRecapOfTwo(visualization)
        // Adding to the cart starts from the same two-item recap.
        LoggedIn.find(panel, visualization.getString(R.string.add_to_cart))!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Two configurations of a project not yet saved: the project's name is asked first.
        val naming = (visualization as BaseActivity).supportFragmentManager.fragments.filterIsInstance<app.dialogs.ProjectNameDialog>().single().dialog as AlertDialog
        firstOf(naming.window!!.decorView) { it is android.widget.EditText }!!.let { (it as android.widget.EditText).setText("Salon") }
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The project enters the cart only after the name is confirmed, so the test waits for a
        // cart entry.
        runMainUntil { CartProvider.instance().entries().isNotEmpty() }
        LoggedIn.find(panel, visualization.getString(R.string.open_cart))!!.performClick()
        // The open-cart button starts a new activity, and LoggedIn.next returns it.
        val cart = LoggedIn.next(visualization)
        val list = cart.findViewById<RecyclerView>(R.id.cart_list)!!
        runMainUntil { list.adapter!!.itemCount > 0 }
        // A measure spec of 0 is UNSPECIFIED, and the layout gives the list a real size, so
        // position 0 gets a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The project's row, then its two configurations.
        assertEquals(3, list.adapter!!.itemCount)
        // Adapter position 0 is the project's row, which holds the visualize and remove buttons.
        fun projectRow(id: Int) = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id)!!

        projectRow(R.id.item_cart_button_visualize).performClick()
        val stored = { DataLayerManager.projects.projects(false, null).toList().blockingGet() }
        // The visualize button stores a copy of the project, so the stored list grows past one.
        // The last project must hold both configurations.
        runMainUntil { stored().size > 1 }
        assertEquals(2, stored().last().allConfigurations().size)

        projectRow(R.id.item_cart_button_remove).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Removal asks for confirmation in the only DialogFragment on the cart activity, and its
        // positive button empties the cart.
        val dialog = (cart as BaseActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runMainUntil { CartProvider.instance().entries().isEmpty() }
        assertEquals(0, CartProvider.instance().entries().size)
    }
}
