package app.settings2

import app.configurator3.AppFileApp
import app.configurator3.AppImplementation
import app.configurator3.AppModelApp
import app.panel.ProcessDefinitions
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import q7.ConfigurationStore

/** The recap of the configurations on screen: its list, one configuration's details, and the selection for sending. */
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
}
