package app.settings2

import app.configurator3.AppFileApp
import app.configurator3.AppImplementation
import app.configurator3.AppModelApp
import android.os.Looper
import app.data.CartProvider
import app.panel.ProcessDefinitions
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import android.widget.TextView
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import app.panel.RecapPanel.ViewMode
import com.talrerel.osmose.android.interfaces.controllers.RecapListener
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import q7.ConfigurationStore

/** The recap of the configurations on screen: its list, one configuration's details, the selection for sending, and the add-to-cart. */
@RunWith(RobolectricTestRunner::class)
class RecapControllerTest {

    @Test
    fun recapGoesFromListToDetailsAndBackAndKeepsTheSelection() {
        val context = RuntimeEnvironment.getApplication()
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        ModelConfiguration.clearCache()
        DataLayerManager.instance = DataLayerManager(context)
        val catalog = CoreFixtures.catalog()
        DataLayerManager.catalogs.put(catalog)
        val project = Project().apply {
            addConfiguration(CoreFixtures.configuration(CoreFixtures.furniture(catalog)))
            addConfiguration(CoreFixtures.configuration(CoreFixtures.furniture(catalog)))
        }
        val recap = ProcessDefinitions.create(ProcessDefinitions.ProcessId.RECAP_CART) as RecapController
        val shown = ArrayList<ViewMode>()
        var priceUpdates = 0
        recap.addRecapListener(object : RecapListener {
            override fun onRefreshed(vararg refreshables: AppImplementation.NavigationTab) = Unit
            override fun onToggleVisible(inIsVisible: Boolean) = Unit
            override fun updateRecapContent() {
                priceUpdates++
            }
            override fun onEmptyRefresh() = Unit
            override fun onContentChanged() {
                shown.add(recap.content)
            }
            override fun onBackPressedInRecap() = false
        })

        recap.loadState(ConfigurationStore().apply { setProject(project) })
        val configurations = recap.selectedConfigurations.keys.toList()
        assertEquals(2, configurations.size)
        recap.selectConfiguration(configurations[0])
        assertTrue(recap.content.displayBackButton())
        recap.goBack()
        assertEquals(listOf(ViewMode.LIST, ViewMode.DETAILS_FROM_LIST, ViewMode.LIST), shown)

        // With no store selection every configuration starts selected; taking both off leaves none to send.
        recap.setConfigurationSelected(configurations[0], false)
        assertTrue(recap.hasSelectedConfigurations())
        recap.setConfigurationSelected(configurations[1], false)
        assertFalse(recap.hasSelectedConfigurations())
        assertEquals(2, priceUpdates)
    }

    @Test
    fun addToCartPutsTheSelectedConfigurationsInTheCart() {
        val context = RuntimeEnvironment.getApplication()
        ModelConfiguration.clearCache()
        val catalog = CoreFixtures.catalog()
        DataLayerManager.catalogs.put(catalog)
        val project = Project().apply { addConfiguration(CoreFixtures.configuration(CoreFixtures.furniture(catalog))) }
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val recap = activity.getProcess<RecapController>(ProcessDefinitions.ProcessId.RECAP_CART)
        recap.loadState(ConfigurationStore().apply { setProject(project) })
        recap.prepareSend(null, AnalyticsEvent.ADD_TO_CART)
        waitFor { CartProvider.instance().entries().isNotEmpty() }
        assertEquals(1, CartProvider.instance().entries().size)
        // The cart screen then shows it, with its price as the cart's total.
        val total = Robolectric.buildActivity(CartActivity::class.java).setup().get().findViewById<TextView>(R.id.cart_total)!!
        waitFor { total.text.contains("100.00") }
        assertTrue(total.text.toString(), total.text.contains("100.00"))
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(50)
        }
    }
}
