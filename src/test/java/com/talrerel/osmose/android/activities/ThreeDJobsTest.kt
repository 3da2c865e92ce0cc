package com.talrerel.osmose.android.activities

import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.configuration.PartChooser
import app.configurator3.ConfiguratorApp
import app.poi2.ConfigPoint
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import furniture.Furniture2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.LoggedIn

/** The 3D screen's jobs on the stand-in's sofa, opened from the catalog after a typed login. */
@RunWith(RobolectricTestRunner::class)
class ThreeDJobsTest {
    private val server = LoggedIn.prepare()
    private lateinit var screen: VisualizationScreen

    @After
    fun tearDown() = server.close().also { stubs.host.LoggedIn.close() }

    /** Opens the sofa in 3D and waits for it in the engine's scene. */
    private fun sofaIn3d(): Furniture2 {
        val activity = LoggedIn.openSofaIn3d() as FragmentActivity
        screen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        val session = ConfiguratorApp.configurator().projectSession
        runMainUntil { session.configuration.configurations().isNotEmpty() && screen.engine.scene.objects.size > 0 }
        return screen.engine.scene.findObjectById(session.configuration.configurations().single().instanceId())!!
    }

    @Test
    fun theSofasZonesAndLocationsArePointsOfInterestThatThePoiTogglesReach() {
        val sofa = sofaIn3d()
        // The structure's zone shades, its assembly location adds accessories on the anchor it names.
        assertEquals(listOf("Assise" to ConfigPoint.Mode.SHADE, "Dossier" to ConfigPoint.Mode.ADD_ACCESSORY, "Seat" to ConfigPoint.Mode.ADD_ACCESSORY),
            sofa.configPoints.map { it.name to it.mode })
        assertEquals(listOf("back"), sofa.configPoints[1].anchorNames)
        val pois = screen.engine.roomEngine
        val configurator = ConfiguratorApp.configurator()
        // A toggle is tapped to turn it on or off (as the toolbox shows it); the engine's state once it is.
        val toolbox = configurator.toolboxManager
        fun tap(toggle: AnalyticsEvent, on: Boolean, shown: () -> Boolean): Boolean {
            var state = false
            if ((if (toggle == AnalyticsEvent.POIC) toolbox.poicEnabled else toolbox.poiiEnabled) != on) configurator.onInput(toggle)
            runMainUntil { shown().also { state = it } }
            return state
        }
        assertTrue(tap(AnalyticsEvent.POII, true) { pois.isFollowActive() })
        assertTrue(tap(AnalyticsEvent.POII, false) { !pois.isFollowActive() })
        assertTrue(tap(AnalyticsEvent.POIC, true) { pois.isFocusActive() && pois.selector.current.getPois().toList() == sofa.configPoints.toList() })
    }

    @Test
    fun aTapOnAPoiMarkerFocusesIt() {
        val sofa = sofaIn3d()
        val pois = screen.engine.roomEngine
        val seat = sofa.configPoints[0]
        val view = screen.requireView()
        val camera = screen.engine.context.camera.camera.position
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.POIC)
        // Once the camera has turned to the sofa's points (a frame is 1/60 s).
        runMainUntil { camera.cpy().also { Thread.sleep(100) } == camera && seat.screenPosition.x in 0f..view.width.toFloat() }
        // The marker is drawn where the point projects (origin bottom left); the view's touches start top left.
        val x = seat.screenPosition.x
        val y = view.height - seat.screenPosition.y
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        runMainUntil { pois.focus.focus.selected == seat }
        assertEquals(seat, pois.focus.focus.selected)
    }

    @Test
    fun theShadesButtonOpensTheShadeChooserOnTheSofasStructure() {
        val activity = LoggedIn.openSofaIn3d() as VisualizationActivity
        val configurator = ConfiguratorApp.configurator()
        val session = configurator.projectSession
        runMainUntil { session.configuration.configurations().isNotEmpty() }
        session.select(session.configuration.configurations().map { it.instanceId() }, true)
        configurator.onInput(AnalyticsEvent.CONFIGURE_SHADES)
        val chooser = activity.getProcess<app.settings2.ChooserController>(app.panel.ProcessDefinitions.ProcessId.CHOOSER_IN_VISUALIZATION)
        runMainUntil { chooser.chooserData != null }
        // The part chooser opens on the shades of the sofa's structure.
        assertEquals(PartChooser.ConfigurationType.SHADES, chooser.chooserData!!.getConfigurationType())
        assertEquals(PartChooser.ChooserState.ChooserMode.STRUCTURE_SHADES, chooser.currentMode())
        assertEquals(session.configuration.configurations().map { it.instanceId() }, chooser.chooserData!!.loadingInfo.getIds())
    }

    @Test
    fun theDimensionModeSettingShowsTheSofasDimensionsOnAReset() {
        val sofa = sofaIn3d()
        val scene = screen.engine.scene
        // The configurator handed the engine the setting's dimension mode; a reset re-targets the sofa.
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.RESET)
        runMainUntil { scene.sceneConfig.dimensionDisplay != null }
        val display = scene.sceneConfig.dimensionDisplay!!
        assertTrue(scene.sceneConfig.dimensionsOn)
        assertTrue(display.furniture === sofa)
        // The stand-in's sofa is a 2 x 0.8 x 0.9 box; the display measures it and shows each measure.
        assertTrue(display.dimensionState.size.epsilonEquals(sofa.mainObject.worldBoundingBox.dimensions, 1e-4f))
        assertEquals(listOf("2.0", "0.8", "0.9"), display.model.labels.toList())
    }
}
