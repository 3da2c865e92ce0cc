package com.talrerel.osmose.android.activities

import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.configuration.ScreenshotController.ScreenshotState
import com.badlogic.gdx.math.Vector3
import app.configurator3.ConfiguratorApp
import app.render2.RenderModeManager
import app.render2.RenderModeManager.RenderModeType
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import furniture.Furniture2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.host.LoggedIn
import stubs.server.StandInApiServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The 3D screen as a user reaches it: logged in, the sofa opened from the catalog and displayed in 3D. */
@RunWith(RobolectricTestRunner::class)
class VisualizationFromCatalogTest {
    private lateinit var server: StandInApiServer
    private lateinit var screen: VisualizationScreen
    private val session get() = ConfiguratorApp.configurator().projectSession
    private val sofa: Furniture2? get() = screen.engine.scene.findObjectById(session.configuration.configurations().first().instanceId())

    @Before
    fun openTheSofaIn3d() {
        server = LoggedIn.prepare()
        val activity = LoggedIn.openSofaIn3d() as FragmentActivity
        screen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        runMainUntil { session.configuration.configurations().isNotEmpty() && sofa != null }
    }

    @After
    fun close() = server.close().also { stubs.host.LoggedIn.close() }

    /** The camera looks at the sofa's centre, from the side. */
    private fun framed(): Boolean {
        val camera = screen.engine.context.camera.camera
        val toSofa = sofa!!.worldBoundingBox.center.let { Vector3(it.x, it.y, it.z) }.sub(camera.position).nor()
        return toSofa.dot(camera.direction) > 0.999f && camera.direction.y > -0.5f
    }

    @Test
    fun theSofaOpensInTheRenderModeOfTheProject() {
        runMainUntil { RenderModeManager.INSTANCE.currentMode != null }
        assertEquals(RenderModeType.RENDER_MODE_VIEWER, RenderModeManager.INSTANCE.currentMode)
    }

    @Test
    fun theCameraFramesTheSofaOnceItIsLoaded() {
        runMainUntil(::framed)
        assertTrue(framed())
        assertTrue(sofa!!.visibility)
    }

    @Test
    fun aSecondFurnitureEntersTheSceneBesideTheSofa() {
        // The toolbox's add button opens the catalog panel: the armchair, picked there, joins the sofa.
        LoggedIn.tap(screen.requireActivity(), R.id.input_add_furniture)
        for (label in listOf("Fauteuils", "Fauteuil Bergen", "Display in 3D")) {
            LoggedIn.find(screen.requireActivity().findViewById(R.id.visualization_toolbox_right_container)!!, label)!!.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        val scene = screen.engine.scene
        val configurations = { session.configuration.configurations() }
        runMainUntil { configurations().size == 2 && configurations().all { scene.findObjectById(it.instanceId()) != null } }
        assertEquals(listOf(100L, 102L), configurations().map { it.furniture()!!.id() })
        assertTrue(configurations().all { scene.findObjectById(it.instanceId()) != null })
        assertNull(ShadowToast.getTextOfLatestToast())
        // The add button again closes the panel with the levels it went through: back has none to show.
        LoggedIn.tap(screen.requireActivity(), R.id.input_add_furniture)
        assertEquals(0, screen.requireActivity().supportFragmentManager.backStackEntryCount)
        assertNull(screen.requireActivity().supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))
    }

    @Test
    fun aFurnitureAddedPastTheProjectsLimitIsRefusedWithADialog() {
        val activity = screen.requireActivity()
        val panel = { activity.findViewById<android.view.View>(R.id.visualization_toolbox_right_container)!! }
        LoggedIn.tap(activity, R.id.input_add_furniture)
        for (label in listOf("Fauteuils", "Fauteuil Bergen")) {
            LoggedIn.find(panel(), label)!!.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // Armchairs join the sofa up to the project's limit (the settings' default), then one more is refused.
        val limit = activity.resources.getInteger(R.integer.inn_configuration_max_count_default_value)
        val count = { session.configuration.configurations().size }
        repeat(limit - count()) {
            val before = count()
            LoggedIn.find(panel(), "Display in 3D")!!.performClick()
            runMainUntil { count() == before + 1 }
        }
        assertEquals(limit, count())
        LoggedIn.find(panel(), "Display in 3D")!!.performClick()
        runMainUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
        assertTrue(LoggedIn.find(dialog.window!!.decorView, activity.getString(R.string.sentence_furniture_limit)) != null)
        assertEquals(limit, count())
    }

    @Test
    fun aPhotoWritesItsPictureAndTheNextPhotoToo() {
        val shots = ConfiguratorApp.configurator().screenshotManager
        LoggedIn.tap(screen.requireActivity(), R.id.input_photo)
        runMainUntil { shots.state == ScreenshotState.IDLE && shots.file != null }
        val first = shots.file!!
        LoggedIn.tap(screen.requireActivity(), R.id.input_photo)
        runMainUntil { shots.state == ScreenshotState.IDLE && shots.file != first }
        assertNotEquals(first, shots.file)
        assertTrue(shots.file!!.length() > 0)
    }

    @Test
    fun aPhotoThatCannotBeWrittenFreesTheScreenshotsForTheNextRequest() {
        val shots = ConfiguratorApp.configurator().screenshotManager
        File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)).apply { deleteRecursively(); writeText("") }
        LoggedIn.tap(screen.requireActivity(), R.id.input_photo)
        runMainUntil { shots.state == ScreenshotState.IDLE }
        assertEquals(ScreenshotState.IDLE, shots.state)
        assertNull(shots.file)
    }

    @Test
    fun theControlsShowWhatTheSettingsTheTabBarAndTheModeAllow() {
        val activity = screen.requireActivity()
        val shown = { id: Int -> ShadowLooper.idleMainLooper(); activity.findViewById<android.view.View>(id)!!.isShown }
        // A default build in the viewer: themes and points, no replacement, no script, no editor to begin.
        assertTrue(shown(R.id.input_themes) && shown(R.id.input_poic) && shown(R.id.input_cart))
        assertFalse(shown(R.id.input_replace_furniture) || shown(R.id.input_screenshotator_report_no_configuration_all) || shown(R.id.input_verticality_begin))
        // The camera's state hides the tab bar's buttons (SetTabsVisibleOp), not the actions, and shows them again.
        val ar = ConfiguratorApp.configurator().arController
        ar.postCameraState(false)
        runMainUntil { !shown(R.id.input_cart) }
        assertFalse(shown(R.id.input_cart) || shown(R.id.input_add_furniture))
        assertTrue(shown(R.id.input_reset))
        ar.postCameraState(true)
        runMainUntil { shown(R.id.input_cart) }
        assertTrue(shown(R.id.input_cart))
    }

    @Test
    fun aTapOnEmptySpaceLeavesNothingSelected() {
        runMainUntil(::framed)
        session.select(listOf(sofa!!.id), true)
        val view = screen.requireView()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2f, 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2f, 2f, 0))
        runMainUntil { session.configuration.selectedIds() != listOf(sofa!!.id) }
        assertEquals(listOf<Long>(), session.configuration.selectedIds())
    }
}
