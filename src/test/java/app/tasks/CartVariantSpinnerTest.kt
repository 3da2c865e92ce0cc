/*
 * Sets up the model, a data layer, a catalog and a desk with two variants, Ash and Oak, and puts
 * the desk's configuration in the cart. It then opens CartActivity and selects the second entry in
 * the row's variant spinner. Finally, it polls until the row is redrawn showing Oak as the
 * furniture's variant.
 */
package app.tasks

import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import app.data.CartProvider
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import datalayer.DataLayerManager
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The cart row of a furniture with variants gets a spinner whose choice becomes the furniture's variant. */
@RunWith(RobolectricTestRunner::class)
class CartVariantSpinnerTest {
    @After
    fun clear() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        DataLayerManager.instance = null
    }

    @Test
    fun choosingAVariantInTheCartSetsIt() {
        // The trampoline scheduler runs I/O and main-thread work on the calling thread as it is
        // scheduled.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        // Clears the configuration cache, so that no configuration from another test is reused.
        ModelConfiguration.clearCache()
        DataLayerManager.instance = DataLayerManager(context)
        val catalog = CoreFixtures.catalog().also { DataLayerManager.catalogs.put(it) }
        // The two variants have ids 1 and 2; Ash comes first, so spinner position 1 is Oak.
        val variants = listOf(FurnitureVariant(1L, catalog, "Ash", "V1", 1L, true), FurnitureVariant(2L, catalog, "Oak", "V2", 2L, true))
        val furniture = Furniture(Furniture.FurnitureTempData().apply {
            id = 3L
            this.catalog = catalog
            name = "Desk"
            reference = "F1"
            this.variants = variants
        })
        val configuration = CoreFixtures.configuration(furniture)
        // The configuration is prepared before it is added to the project.
        val project = Project().apply { prepareConfigurationsToAdd(listOf(configuration)); addConfiguration(configuration) }
        // blockingAwait returns only once the cart has stored the entry, so the activity finds it
        // when it loads.
        CartProvider.instance().addToCart(listOf(ProjectRecapView.classicUsage(configuration, project))).blockingAwait()

        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.cart_list)!!
        // Measuring and laying out the list creates the view holder at position 0, which holds the
        // spinner.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        ShadowLooper.idleMainLooper()
        val spinner = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Spinner>(R.id.item_cart_furniture_variant_spinner)!!
        // The listener the row posts once its spinner shows the current variant; picking the second entry.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1L)
        // The row is shown again (the cart reloads off the main thread) with the chosen variant as the furniture's current one.
        fun shown() = (list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<Spinner>(R.id.item_cart_furniture_variant_spinner)?.selectedItem as FurnitureVariant?)?.name()
        // Polls for at most 5000 ms, idling the main looper every 20 ms. The assertion then
        // reports whatever the row shows, even if the time ran out.
        val end = System.currentTimeMillis() + 5_000
        while (shown() != "Oak" && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("Oak", shown())
    }
}
