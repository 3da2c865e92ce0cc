package com.talrerel.osmose.android.activities

import aidl.ServiceApi
import aidl.ServiceCallback
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.command.CommandQueue
import app.cache.CacheAccess
import app.configuration2.Configurator
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.helpers.visualizeFurniture
import app.panel.ProcessDefinitions.ProcessId
import app.panel.RecapPanel
import app.render2.RenderModeManager
import app.render2.RenderModeManager.RenderModeType
import app.configuration.PartChooser
import app.settings2.ChooserController
import app.settings2.ConfigurationScreen
import app.settings2.RecapController
import stubs.host.LoggedIn
import binding.ScreenBinding
import com.talrerel.osmose.android.activities.fragments.visualization.ToolDatasheet
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap
import com.talrerel.osmose.android.services.CacheService
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Document
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import preferences.AppPreferences
import q7.ConfigurationStore
import sqlite.SqliteHelper
import stubs.server.StandInApiServer
import vecmath.Vector32
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VisualizationActivityTest {
    private val server = StandInApiServer.start()

    @After
    fun tearDown() = server.close()

    @Test
    fun openingAFurnitureBindsTheConfiguratorToThe3dScreen() {
        // The server's settings, stored by the catalog download before any furniture can be opened.
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        visualizeFurniture(home, DisposableManager(), 1L) {}
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(VisualizationActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(VisualizationActivity::class.java, intent).setup()
        val activity = controller.get()
        val screen = activity.getProcess<ConfigurationScreen>(ProcessId.CONFIGURATION_IN_VISUALIZATION)
        assertSame(screen, ScreenBinding.getInstance().boundCallback)
        assertTrue(ConfiguratorApp.configuration().isActive())
        assertSame(activity.findViewById(R.id.visualization_overlay), screen.overlayHandler.views.container)
        val engineScreen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        assertNotNull(engineScreen.engine)
        assertSame(engineScreen.engine, CommandQueue.engine)

        // The project's top label toggles the recap panel: shown with the configurator's project, then closed.
        LoggedIn.tap(activity, R.id.input_project_top_label)
        val recap = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ToolRecap
        assertEquals(ProcessId.RECAP_ONLY, recap.targetedController)
        assertTrue(recap.requireView().isShown)
        // Furniture 1 is in no catalog here: the configurator's project holds no configuration, so the loaded recap is empty.
        assertEquals(RecapPanel.ViewMode.EMPTY, activity.getProcess<RecapController>(ProcessId.RECAP_ONLY).content)
        LoggedIn.tap(activity, R.id.input_project_top_label)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))

        controller.pause().stop().destroy()
        assertFalse(ConfiguratorApp.configuration().isActive())
        assertNull(ScreenBinding.getInstance().boundCallback)
    }

    @Test
    fun aDownloadedFurnitureOpensInTheConfiguratorAndTheCatalogStays() {
        download()
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val errors = ArrayList<Throwable>()
        visualizeFurniture(home, DisposableManager(), 100L) { errors += it }
        Robolectric.buildActivity(VisualizationActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // The sofa's files are fetched, and once the 3D is displayed the sofa is the project on screen.
        val session = ConfiguratorApp.configurator().projectSession
        runUntil { errors.isNotEmpty() || session.configuration.configurations().isNotEmpty() }
        assertEquals(listOf<Throwable>(), errors)
        val sofa = session.configuration.configurations().single()
        assertEquals(100L, sofa.furniture()!!.id())
        assertEquals(listOf("model"), sofa.structure()!!.models().map { it.fileType() })
        // The catalog stays readable once the 3D screen is up.
        assertEquals("Canapés", DataLayerManager.categories.getCategory(10L)!!.name())
    }

    @Test
    fun anOpenedFurnitureStandsInTheEnginesScene() {
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val activity = Robolectric.buildActivity(VisualizationActivity::class.java).setup().get()
        val engineScreen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        // A desk whose structure's model, a one-triangle .obj, is already in the file cache.
        val desk = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        val model = Document(5L, "http://models.test/desk.obj", 60L, "model", 1L, "structure", "structure")
        desk.structure().models().add(model)
        File(Model.files().file(model, false)).apply { parentFile!!.mkdirs() }
            .writeText("v 0 -30 -100\nv 40 60 -100\nv 0 -30 -50\nf 1 2 3\n")
        // The desk is read while the 3D screen's configurator is up, as after home's visualizeFurniture.
        runUntil { ConfiguratorApp.configurator().isReady() }
        var error: Throwable? = null
        Configurator.openConfiguration(DisposableManager(), desk, ConfigurationStore.LoadMode.CLEAN_LOAD_CONFIG) { error = it }
        runUntil { error != null || engineScreen.engine.scene.findObjectById(desk.instanceId()) != null }
        assertNull(error)
        val furniture = engineScreen.engine.scene.findObjectById(desk.instanceId())!!
        assertEquals(Vector32(40f, 90f, 50f), furniture.mainObject.getObjectBoundingBox().dimensions)
        // The configurator's delete of the selected desk takes it out of the scene.
        ConfiguratorApp.configurator().projectSession.select(listOf(desk.instanceId()), true)
        LoggedIn.tap(activity, R.id.input_remove_furniture)
        runUntil { engineScreen.engine.scene.findObjectById(desk.instanceId()) == null }
        assertNull(engineScreen.engine.scene.findObjectById(desk.instanceId()))
    }

    @Test
    fun aModeChangeSwitchesTheEngineAndTheCameraAndReachesTheConfigurator() {
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val activity = Robolectric.buildActivity(VisualizationActivity::class.java).setup().get()
        val engineScreen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        val configurator = ConfiguratorApp.configurator()
        runUntil { configurator.isReady() }
        configurator.switchMode(Mode3d.AR)
        runUntil { RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_AR }
        assertTrue(engineScreen.isCameraActive())
        // Back in the viewer, the configurator hears the 3D is displayed again: it resets the info points' toggle.
        configurator.toolboxManager.setPoiiEnabled(true)
        configurator.switchMode(Mode3d.VIEWER)
        runUntil { RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_VIEWER && !configurator.toolboxManager.poiiEnabled }
        assertEquals(RenderModeType.RENDER_MODE_VIEWER, RenderModeManager.INSTANCE.currentMode)
        assertFalse(configurator.toolboxManager.poiiEnabled)
        assertFalse(engineScreen.isCameraActive())
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun runUntil(done: () -> Boolean) = runMainUntil(done)

    private fun download() = downloadStandInCatalog(server)

    @Test
    fun aRecapRowShowsItsDatasheetAndThemesOpenThePartChooser() {
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val activity = Robolectric.buildActivity(VisualizationActivity::class.java).setup().get()
        download()
        // The sofa's configuration, as the data layer builds it, is the project on screen.
        val session = ConfiguratorApp.configurator().projectSession
        session.configuration.project.addConfiguration(DataLayerManager.getOrCreate().fetchConfiguration(100L).blockingFirst())

        // The datasheet icon of the sofa's row, in the recap's details, opens the toolbox's datasheet panel on the sofa.
        LoggedIn.tap(activity, R.id.input_project_top_label)
        val recap = activity.findViewById<ViewGroup>(R.id.fragment_recap_container)!!
        val sofa = session.configuration.configurations().single()
        find(recap) { it is TextView && it.text.startsWith(sofa.name()) }?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = find(recap) { it is RecyclerView }!!
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 2000)
        find(rows) { it.id == R.id.item_recap_icon }!!.performClick()
        val panel = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ToolDatasheet
        runUntil { panel.requireView().findViewById<TextView>(R.id.datasheet_title)!!.text.isNotEmpty() }
        assertEquals("Canapé Oslo", panel.requireView().findViewById<TextView>(R.id.datasheet_title)!!.text.toString())
        assertEquals("Trois places", panel.requireView().findViewById<TextView>(R.id.datasheet_description)!!.text.toString())

        // The themes button opens the configuration panel: the part chooser gets the themes section of the sofa.
        session.select(session.configuration.configurations().map { it.instanceId() }, true)
        LoggedIn.tap(activity, R.id.input_themes)
        val chooser = activity.getProcess<ChooserController>(ProcessId.CHOOSER_IN_VISUALIZATION)
        assertEquals(PartChooser.ConfigurationType.THEMES, chooser.chooserData!!.getConfigurationType())
        assertEquals(session.configuration.configurations().map { it.instanceId() }, chooser.chooserData!!.loadingInfo.getIds())
        assertFalse(chooser.state().progress.active)
    }
}

fun runMainUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The stand-in server's catalog downloaded (its language is French). */
fun downloadStandInCatalog(server: StandInApiServer) {
    ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
    AppPreferences.preferences.edit().putString("API_BASE_URL", server.baseUrl())
        .putString("LOGIN", "demo@store.test").putString("PASSWORD", "demo-pass").commit()
    val service = Robolectric.setupService(CacheService::class.java)
    val api = ServiceApi.Stub.asInterface(service.onBind(Intent(RuntimeEnvironment.getApplication(), CacheService::class.java)))!!
    var done = false
    api.registerCallback(object : ServiceCallback.Stub() {
        override fun onDownloadComplete() { done = true }
        override fun onSyncProgress(message: String?, progressText: String?, progress: Int) {}
        override fun onDownloadProgress(message: String?, progressText: String?, progress: Int) {}
        override fun onError(error: Bundle) {}
    })
    api.startDownload("ALL")
    runMainUntil { done }
}
