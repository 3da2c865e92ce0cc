/*
 * Checks the 3D screen as opened on the sofa from the catalog. @Before logs in against a prepared
 * server, opens the sofa, and waits until the session holds a configuration and the engine's scene
 * has objects; @After closes the server and the login. The tests then cover the screen's binding
 * to the configurator, the recap and datasheet panels, removing a tapped sofa, and switching
 * render modes. find searches the view tree to reach views by type or id, and runMainUntil, shared
 * with the other test class in this package, drives the main looper until a condition holds.
 */
package com.talrerel.osmose.android.activities

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.command.CommandQueue
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import app.panel.RecapPanel
import app.render2.RenderModeManager
import app.render2.RenderModeManager.RenderModeType
import app.settings2.ConfigurationScreen
import app.settings2.RecapController
import binding.ScreenBinding
import com.talrerel.osmose.android.activities.fragments.visualization.ToolDatasheet
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import datalayer.DataLayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.LoggedIn
import stubs.server.StandInApiServer

/** The 3D screen as the sofa opened from the catalog after a typed login shows it: its bindings, recap, datasheet, removal and modes. */
@RunWith(RobolectricTestRunner::class)
class VisualizationActivityTest {
    private lateinit var server: StandInApiServer
    private lateinit var activity: VisualizationActivity
    private lateinit var screen: VisualizationScreen
    /**
     * This is a getter, so each read goes to the configurator's current project session.
     */
    private val session get() = ConfiguratorApp.configurator().projectSession

    @Before
    fun openTheSofaIn3d() {
        server = LoggedIn.prepare()
        activity = LoggedIn.openSofaIn3d() as VisualizationActivity
        screen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        runMainUntil { session.configuration.configurations().isNotEmpty() && screen.engine.scene.objects.size > 0 }
    }

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /**
     * The search is depth-first. A view is tested before its children, the first match in child
     * order wins, and the result is null when nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    @Test
    fun theScreenIsBoundToTheConfiguratorItsTopLabelTogglesTheRecapAndClosingUnbindsIt() {
        val configurationScreen = activity.getProcess<ConfigurationScreen>(ProcessId.CONFIGURATION_IN_VISUALIZATION)
        // The configuration screen must be the one ScreenBinding currently calls back; closing
        // clears the binding, as the end of the test checks.
        assertSame(configurationScreen, ScreenBinding.getInstance().boundCallback)
        assertTrue(ConfiguratorApp.configuration().isActive())
        assertSame(activity.findViewById(R.id.visualization_overlay), configurationScreen.overlayHandler.views.container)
        assertNotNull(screen.engine)
        // The screen's engine is the same one that the command queue sends to.
        assertSame(screen.engine, CommandQueue.engine)
        // The catalog stays readable once the 3D screen is up.
        assertEquals("Canapés", DataLayerManager.categories.getCategory(10L)!!.name())

        // The project's top label toggles the recap panel: shown with the project's one configuration, then closed.
        LoggedIn.tap(activity, R.id.input_project_top_label)
        val recap = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ToolRecap
        assertEquals(ProcessId.RECAP_ONLY, recap.targetedController)
        assertTrue(recap.requireView().isShown)
        // With the sofa as the only configuration, the recap shows the single-item details mode.
        assertEquals(RecapPanel.ViewMode.DETAILS_SINGLE, activity.getProcess<RecapController>(ProcessId.RECAP_ONLY).content)
        LoggedIn.tap(activity, R.id.input_project_top_label)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))

        LoggedIn.close()
        assertFalse(ConfiguratorApp.configuration().isActive())
        assertNull(ScreenBinding.getInstance().boundCallback)
    }

    @Test
    fun theRecapsDatasheetIconShowsTheSofasDatasheet() {
        LoggedIn.tap(activity, R.id.input_project_top_label)
        val recap = activity.findViewById<ViewGroup>(R.id.fragment_recap_container)!!
        runMainUntil { find(recap) { it is RecyclerView } != null }
        val rows = find(recap) { it is RecyclerView }!!
        // The recycler gets an exact size of 1000 by 2000 so it lays out its rows and the icon can
        // be found and clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 2000)
        find(rows) { it.id == R.id.item_recap_icon }!!.performClick()
        val panel = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ToolDatasheet
        // The datasheet text fills in later, so the wait is on a title that is no longer empty.
        runMainUntil { panel.requireView().findViewById<TextView>(R.id.datasheet_title)!!.text.isNotEmpty() }
        assertEquals("Canapé Oslo", panel.requireView().findViewById<TextView>(R.id.datasheet_title)!!.text.toString())
        assertEquals("Trois places", panel.requireView().findViewById<TextView>(R.id.datasheet_description)!!.text.toString())
    }

    @Test
    fun theTappedSofaIsTakenOutOfTheSceneByTheRemoveButton() {
        val sofa = session.configuration.configurations().single()
        // The sofa, tapped where it projects once the camera stops (origin bottom left; the view's touches start top left), is selected.
        val view = screen.requireView()
        val camera = screen.engine.context.camera.camera
        // The camera's position is copied, the thread sleeps 200 ms, and the copy is compared with
        // the current position. Equal values mean the camera has stopped, so the projected point
        // stays valid.
        runMainUntil { camera.position.cpy().also { Thread.sleep(200) } == camera.position }
        val centre = screen.engine.scene.findObjectById(sofa.instanceId())!!.mainObject.worldBoundingBox.center
        // The centre of the sofa's world bounding box is projected to screen coordinates.
        val at = camera.project(com.badlogic.gdx.math.Vector3(centre.x, centre.y, centre.z))
        // A down event and then an up event 50 ms later at the same point make a tap on the
        // screen's root view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, view.height - at.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, view.height - at.y, 0))
        // The remove button acts on the selection, so the wait lasts until the session lists a
        // selected id.
        runMainUntil { session.configuration.selectedIds().isNotEmpty() }
        LoggedIn.tap(activity, R.id.input_remove_furniture)
        runMainUntil { screen.engine.scene.findObjectById(sofa.instanceId()) == null }
        assertNull(screen.engine.scene.findObjectById(sofa.instanceId()))
    }

    /** Nothing in this build says AR is available (ModelConfiguration.isARAvailable), so no control reaches it: the mode is switched as SWITCH_3D would. */
    @Test
    fun aModeChangeSwitchesTheEngineAndTheCameraAndReachesTheConfigurator() {
        val configurator = ConfiguratorApp.configurator()
        configurator.switchMode(Mode3d.AR)
        runMainUntil { RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_AR }
        // In AR the screen's camera is active; back in the viewer, the test expects it to be
        // inactive.
        assertTrue(screen.isCameraActive())
        // Back in the viewer, the configurator hears the 3D is displayed again: it resets the info points' toggle.
        LoggedIn.tap(activity, R.id.input_poii)
        configurator.switchMode(Mode3d.VIEWER)
        runMainUntil { RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_VIEWER && !configurator.toolboxManager.poiiEnabled }
        assertEquals(RenderModeType.RENDER_MODE_VIEWER, RenderModeManager.INSTANCE.currentMode)
        assertFalse(configurator.toolboxManager.poiiEnabled)
        assertFalse(screen.isCameraActive())
    }
}

/**
 * Between checks of done, this idles the main looper and sleeps 10 ms, until done holds or 60
 * seconds pass. done is checked before any idling, so a condition that already holds runs no
 * looper work. At the timeout it returns without error, so callers assert afterwards what they
 * need.
 */
fun runMainUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
