package com.talrerel.osmose.android.activities

import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.configuration.PartChooser
import app.configurator3.ConfiguratorApp
import app.poi2.ConfigPoint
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
        // A toggle's button is tapped to turn it on or off, as it shows (activated while on); the engine's state once it is.
        val activity = screen.requireActivity()
        fun tap(toggle: Int, on: Boolean, shown: () -> Boolean): Boolean {
            var state = false
            if (activity.findViewById<android.view.View>(toggle)!!.isActivated != on) LoggedIn.tap(activity, toggle)
            runMainUntil { shown().also { state = it } && activity.findViewById<android.view.View>(toggle)!!.isActivated == on }
            return state && activity.findViewById<android.view.View>(toggle)!!.isActivated == on
        }
        assertTrue(tap(R.id.input_poii, true) { pois.isFollowActive() })
        assertTrue(tap(R.id.input_poii, false) { !pois.isFollowActive() })
        assertTrue(tap(R.id.input_poic, true) { pois.isFocusActive() && pois.selector.current.getPois().toList() == sofa.configPoints.toList() })
    }

    /** Shows the configuration points (POIC) and taps the marker of [point]. */
    private fun tapMarker(point: ConfigPoint) {
        val view = screen.requireView()
        val camera = screen.engine.context.camera.camera.position
        LoggedIn.tap(screen.requireActivity(), R.id.input_poic)
        // Once the camera has turned to the points (a frame is 1/60 s).
        runMainUntil { camera.cpy().also { Thread.sleep(100) } == camera && point.screenPosition.x in 0f..view.width.toFloat() }
        // The marker is drawn where the point projects (origin bottom left); the view's touches start top left.
        val x = point.screenPosition.x
        val y = view.height - point.screenPosition.y
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Taps the part named [name] once the chooser's panel lists it. */
    private fun choose(name: String) {
        val panel = screen.requireActivity().findViewById<android.view.View>(R.id.visualization_toolbox_right_container)!!
        runMainUntil { LoggedIn.find(panel, name) != null }
        LoggedIn.find(panel, name)!!.performClick()
    }

    @Test
    fun aTapOnAPoiMarkerFocusesIt() {
        val sofa = sofaIn3d()
        val pois = screen.engine.roomEngine
        val seat = sofa.configPoints[0]
        tapMarker(seat)
        runMainUntil { pois.focus.focus.selected == seat }
        assertEquals(seat, pois.focus.focus.selected)
    }

    @Test
    fun anAccessoryChosenAtTheCornersLocationIsAdded() {
        val corner = LoggedIn.openInCatalog(LoggedIn.logIn(), "Canapés", "Canapés d'angle", "Angle Oslo")
        LoggedIn.find(corner.findViewById(R.id.catalog_content)!!, "Display in 3D")!!.performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val activity = LoggedIn.next(corner) as FragmentActivity
        screen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        val session = ConfiguratorApp.configurator().projectSession
        runMainUntil { session.configuration.configurations().isNotEmpty() && screen.engine.scene.objects.size > 0 }
        val configuration = session.configuration.configurations().single()
        // The corner's only point is its seat's location, where accessories are added.
        tapMarker(screen.engine.scene.findObjectById(configuration.instanceId())!!.configPoints.single())
        choose("Coussin")
        runMainUntil { configuration.accessories().isNotEmpty() }
        assertEquals(listOf("Coussin"), configuration.accessories().values.map { it.name() })
    }

    @Test
    fun aShadeChosenInTheShadeChooserIsAppliedToTheSofa() {
        sofaIn3d()
        val activity = screen.requireActivity() as VisualizationActivity
        val configurator = ConfiguratorApp.configurator()
        val session = configurator.projectSession
        // The sofa, tapped where the camera frames it (the view's middle, once the camera stops), is selected.
        val view = screen.requireView()
        val camera = screen.engine.context.camera.camera.position
        runMainUntil { camera.cpy().also { Thread.sleep(200) } == camera }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
        runMainUntil { session.configuration.selectedIds().isNotEmpty() }
        LoggedIn.tap(activity, R.id.input_configure_shades)
        val chooser = activity.getProcess<app.settings2.ChooserController>(app.panel.ProcessDefinitions.ProcessId.CHOOSER_IN_VISUALIZATION)
        runMainUntil { chooser.chooserData != null }
        // The part chooser opens on the shades of the sofa's structure: its seat's zone, which the dressing gives two shades.
        assertEquals(PartChooser.ConfigurationType.SHADES, chooser.chooserData!!.getConfigurationType())
        assertEquals(PartChooser.ChooserState.ChooserMode.STRUCTURE_SHADES, chooser.currentMode())
        assertEquals(listOf("Assise"), chooser.chooserData!!.sections.map { it.name })
        choose("Velours bleu")
        val sofa = session.configuration.configurations().single()
        runMainUntil { sofa.shades().isNotEmpty() }
        assertEquals(listOf("Velours bleu"), sofa.shades().values.map { it.name() })
    }

    @Test
    fun theDimensionModeSettingShowsTheSofasDimensionsOnAReset() {
        val sofa = sofaIn3d()
        val scene = screen.engine.scene
        // The configurator handed the engine the setting's dimension mode; the reset button re-targets the sofa.
        LoggedIn.tap(screen.requireActivity(), R.id.input_reset)
        runMainUntil { scene.sceneConfig.dimensionDisplay != null }
        val display = scene.sceneConfig.dimensionDisplay!!
        assertTrue(scene.sceneConfig.dimensionsOn)
        assertTrue(display.furniture === sofa)
        // The stand-in's sofa is a 2 x 0.8 x 0.9 box; the display measures it and shows each measure.
        assertTrue(display.dimensionState.size.epsilonEquals(sofa.mainObject.worldBoundingBox.dimensions, 1e-4f))
        assertEquals(listOf("2.0", "0.8", "0.9"), display.model.labels.toList())
    }
}
