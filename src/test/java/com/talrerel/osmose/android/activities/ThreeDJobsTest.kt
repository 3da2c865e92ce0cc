package com.talrerel.osmose.android.activities

import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.configuration.PartChooser
import app.configurator3.ConfiguratorApp
import app.engine.VisualizationEngine
import app.poi2.ConfigPoint
import camera.TrackballController
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import furniture.Furniture2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.LoggedIn

/** The 3D screen's jobs on the stand-in's sofa, opened from the catalog after a typed login. */
@RunWith(RobolectricTestRunner::class)
class ThreeDJobsTest {
    private val server = LoggedIn.prepare()
    private lateinit var screen: VisualizationScreen

    @After
    fun tearDown() = server.close().also { stubs.host.LoggedIn.close(); ModelConfiguration.isScreenshotGenerator = false }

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

    /** Shows the configuration points (the POIC button) and taps the marker of [point]. */
    private fun tapMarker(point: ConfigPoint) {
        val view = screen.requireView()
        val camera = screen.engine.context.camera.camera.position
        LoggedIn.tap(screen.requireActivity(), R.id.input_poic)
        // Once the camera has turned to the points (a frame is 1/60 s).
        runMainUntil { camera.cpy().also { Thread.sleep(100) } == camera && point.screenPosition.x in 0f..view.width.toFloat() }
        // The marker is drawn where the point projects (origin bottom left); the view's touches start top left.
        tapAt(point.screenPosition.x, point.screenPosition.y)
    }

    /** Taps the 3D view at [x], [y] (origin bottom left, as the engine projects). */
    private fun tapAt(x: Float, y: Float) {
        val view = screen.requireView()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.height - y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, view.height - y, 0))
    }

    /** Taps [furniture] where it projects, once the camera stops. */
    private fun tapOn(furniture: Furniture2) {
        val camera = screen.engine.context.camera.camera
        runMainUntil { camera.position.cpy().also { Thread.sleep(200) } == camera.position }
        val centre = furniture.mainObject.worldBoundingBox.center
        val at = camera.project(com.badlogic.gdx.math.Vector3(centre.x, centre.y, centre.z))
        tapAt(at.x, at.y)
    }

    @Test
    fun aDragAcrossTheViewOrbitsTheCameraAndTheEngineReadsTheTrackballMoving() {
        sofaIn3d()
        val camera = screen.engine.context.camera.camera
        runMainUntil { camera.position.cpy().also { Thread.sleep(200) } == camera.position }
        val still = camera.position.cpy()
        assertEquals(TrackballController.State.IDLE, VisualizationEngine.trackballState)
        // One finger drawn sideways over the view's top, a pixel a frame: an orbit, with no pan.
        val view = screen.requireView()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (i in 1..5) {
            Thread.sleep(20)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 20L * i, MotionEvent.ACTION_MOVE, 100f + i, 10f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 105f, 10f, 0))
        var state = VisualizationEngine.trackballState
        runMainUntil { VisualizationEngine.trackballState.also { state = it } == TrackballController.State.MOVING }
        assertEquals(TrackballController.State.MOVING, state)
        assertNotEquals(still, camera.position)
    }

    /** Adds the furniture the catalog panel's [labels] lead to beside the one on screen; the two, once in the scene. */
    private fun addFromTheCatalogPanel(vararg labels: String): List<Furniture2> {
        val activity = screen.requireActivity()
        val session = ConfiguratorApp.configurator().projectSession
        LoggedIn.tap(activity, R.id.input_add_furniture)
        (labels.toList() + "Display in 3D").forEach(::choose)
        val shown = { session.configuration.configurations().map { screen.engine.scene.findObjectById(it.instanceId()) } }
        runMainUntil { shown().size == 2 && shown().all { it?.mainObject != null } }
        LoggedIn.tap(activity, R.id.input_add_furniture)
        return shown().map { it!! }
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
        // Each point stands on its part of the model: the back's marker, above the seat's, focuses the back.
        val back = sofa.configPoints[1]
        tapMarker(back)
        runMainUntil { pois.focus.focus.selected == back }
        assertEquals("Dossier", pois.focus.focus.selected?.name)
    }

    @Test
    fun poicOffAfterAShadeChosenAtAPointEndsTheFocusAndTheSofaTakesTaps() {
        val sofa = sofaIn3d()
        val pois = screen.engine.roomEngine
        val session = ConfiguratorApp.configurator().projectSession
        tapMarker(sofa.configPoints[0])
        choose("Velours bleu")
        runMainUntil { session.configuration.configurations().single().shades().isNotEmpty() }
        // The POIC button turns the points off (the point's configuration was selected with them on): the focus ends.
        val toolbox = ConfiguratorApp.configurator().toolboxManager
        assertTrue(toolbox.poicEnabled)
        LoggedIn.tap(screen.requireActivity(), R.id.input_poic)
        runMainUntil { !pois.isFocusActive() }
        assertFalse(toolbox.poicEnabled)
        assertFalse(pois.isFocusActive())
        // A tap on the sofa selects it again once it was left.
        tapAt(0f, 0f)
        runMainUntil { session.configuration.selectedIds().isEmpty() }
        tapOn(sofa)
        runMainUntil { session.configuration.selectedIds() == listOf(sofa.id) }
        assertEquals(listOf(sofa.id), session.configuration.selectedIds())
    }

    /** Opens the corner sofa in 3D from the catalog and waits for it in the engine's scene. */
    private fun cornerIn3d() {
        val corner = LoggedIn.openInCatalog(LoggedIn.logIn(), "Canapés", "Canapés d'angle", "Angle Oslo")
        LoggedIn.find(corner.findViewById(R.id.catalog_content)!!, "Display in 3D")!!.performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val activity = LoggedIn.next(corner) as FragmentActivity
        screen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        val session = ConfiguratorApp.configurator().projectSession
        runMainUntil { session.configuration.configurations().isNotEmpty() && screen.engine.scene.objects.size > 0 }
    }

    @Test
    fun anAccessoryChosenAtTheCornersLocationIsAddedOnce() {
        ModelConfiguration.isScreenshotGenerator = true
        cornerIn3d()
        val session = ConfiguratorApp.configurator().projectSession
        val configuration = session.configuration.configurations().single()
        // The corner's only point is its seat's location, where accessories are added.
        tapMarker(screen.engine.scene.findObjectById(configuration.instanceId())!!.configPoints.single())
        choose("Coussin")
        val loader = ConfiguratorApp.configurator().projectLoader
        runMainUntil { configuration.accessories().isNotEmpty() && loader.state == app.configurator.controller.ConfiguratorModel.LoadState.LOADED }
        assertEquals(listOf("Coussin"), configuration.accessories().values.map { it.name() })
        // The cushion stands on the corner in the scene; the panel shows it chosen, and a second tap takes it off
        // the project on screen (its saved copy) and the scene, and the panel offers it again.
        val cornerIn3d = screen.engine.scene.findObjectById(configuration.instanceId())!!
        runMainUntil { cornerIn3d.accessorySlots.any { it != null } }
        val cushion = cornerIn3d.accessorySlots.filterNotNull().single()
        assertEquals("cushion", cushion.slotName)
        assertTrue(cornerIn3d.composedChildren.contains(cushion))
        // Its model (files/cushion.obj, 500 x 150 x 500 mm) is drawn.
        runMainUntil { cushion.mainObject != null }
        assertTrue(cushion.mainObject.worldBoundingBox.dimensions.epsilonEquals(500f, 150f, 500f, 1f))
        // The screenshot tools' accessories export (a screenshot build's button) copies that model, downloaded for the scene.
        LoggedIn.tap(screen.requireActivity(), R.id.input_screenshotator_export_accessories_all)
        // Both Oslos carry it, so the run writes that folder twice: its end (the script's log) is awaited.
        val results = Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)
        val exported = { java.io.File(results, "A400/CUSH-1").list().orEmpty().toList() }
        runMainUntil { java.io.File(results, "Script log.txt").exists() }
        assertTrue(exported().toString(), exported().any { it.endsWith("cushion.obj") })
        val shown = { session.configuration.configurations().single() }
        choose("Coussin")
        runMainUntil { shown().accessories().isEmpty() && loader.state == app.configurator.controller.ConfiguratorModel.LoadState.LOADED }
        assertTrue(shown().accessories().isEmpty())
        assertFalse(cornerIn3d.composedChildren.contains(cushion))
        val panel = screen.requireActivity().findViewById<android.view.View>(R.id.visualization_toolbox_right_container)!!
        runMainUntil { LoggedIn.find(panel, "Coussin")?.isSelected == false }
        assertFalse(LoggedIn.find(panel, "Coussin")!!.isSelected)
    }

    @Test
    fun afterAResetATapOnTheCornersCushionShowsItsDimensions() {
        cornerIn3d()
        val activity = screen.requireActivity()
        val corner = screen.engine.scene.objects.single()
        tapMarker(corner.configPoints.single())
        choose("Coussin")
        runMainUntil { corner.accessorySlots.any { it?.mainObject != null } }
        val cushion = corner.accessorySlots.filterNotNull().single()
        // Points off, then Reset: the dimension display, on the corner, selects the part a tap hits.
        LoggedIn.tap(activity, R.id.input_poic)
        LoggedIn.tap(activity, R.id.input_reset)
        val config = screen.engine.scene.sceneConfig
        runMainUntil { config.dimensionDisplay != null }
        tapOn(cushion)
        val display = config.dimensionDisplay as app.furniture.display.SelectionDimensionDisplay
        runMainUntil { display.selectedObj === cushion }
        assertTrue(display.selectedObj === cushion)
    }

    @Test
    fun aShadeChosenInTheShadeChooserIsAppliedToTheSofa() {
        tapOn(sofaIn3d())
        val activity = screen.requireActivity() as VisualizationActivity
        val session = ConfiguratorApp.configurator().projectSession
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
        val shades = { sofa.shades().values.map { it.name() } }
        runMainUntil { shades() == listOf("Velours bleu") }
        assertEquals(0, java.math.BigDecimal(1019).compareTo(sofa.prices().total()))
        // A second shade on the same zone replaces the first: the price is the sofa's with one shade again.
        choose("Tissu gris")
        runMainUntil { shades() == listOf("Tissu gris") }
        assertEquals(listOf("Tissu gris"), shades())
        assertEquals(0, java.math.BigDecimal(899).compareTo(sofa.prices().total()))
    }

    @Test
    fun theThemesButtonAfterAShadeListsTheSofasThemesAndATapAppliesOne() {
        tapOn(sofaIn3d())
        val activity = screen.requireActivity()
        val session = ConfiguratorApp.configurator().projectSession
        runMainUntil { session.configuration.selectedIds().isNotEmpty() }
        // A shade chosen first: the first tap on Themes closes the shades' panel, the second opens the themes.
        LoggedIn.tap(activity, R.id.input_configure_shades)
        choose("Tissu gris")
        runMainUntil { session.configuration.configurations().single().shades().values.map { it.name() } == listOf("Tissu gris") }
        // A user's pause, in which the shaded project's saved copy comes back: the sofa stays selected.
        val shaded = session.configuration.project
        val pause = System.currentTimeMillis() + 2_000
        runMainUntil { session.configuration.project !== shaded && System.currentTimeMillis() > pause }
        assertEquals(listOf(session.configuration.configurations().single().instanceId()), session.configuration.selectedIds())
        LoggedIn.tap(activity, R.id.input_themes)
        LoggedIn.tap(activity, R.id.input_themes)
        val items = { activity.findViewById<android.widget.LinearLayout>(R.id.chooser_items)?.let { list -> (0 until list.childCount).map { (list.getChildAt(it) as android.widget.TextView).text.toString() } } }
        runMainUntil { items()?.size == 2 }
        // A tap on the sofa closes the panel and unselects it; after a user's pause a second tap selects it again.
        val shown = screen.engine.scene.findObjectById(session.configuration.configurations().single().instanceId())!!
        tapOn(shown)
        val later = System.currentTimeMillis() + 2_000
        runMainUntil { session.configuration.selectedIds().isEmpty() && items() == null && System.currentTimeMillis() > later }
        tapOn(shown)
        runMainUntil { session.configuration.selectedIds().isNotEmpty() }
        LoggedIn.tap(activity, R.id.input_themes)
        runMainUntil { items()?.size == 2 }
        assertEquals(listOf("Bleu", "Gris"), items()?.sorted())
        // The theme's shade takes the place of the chosen one on the seat.
        choose("Bleu")
        val sofa = session.configuration.configurations().single()
        runMainUntil { sofa.shades().values.map { it.name() } == listOf("Velours bleu") }
        assertEquals("Bleu", sofa.themeInstance().theme()?.name())
        assertEquals(listOf("Velours bleu"), sofa.shades().values.map { it.name() })
    }

    @Test
    fun withTwoFurnituresThePointsShownAreTheSelectedOnesAndATapOnItsMarkerFocusesIt() {
        cornerIn3d()
        val session = ConfiguratorApp.configurator().projectSession
        // The corner, selected by a tap beside the sofa added after it, shows its own point, and a tap on its marker focuses it.
        val corner = addFromTheCatalogPanel("Canapés", "Canapé Oslo").first()
        tapOn(corner)
        runMainUntil { session.configuration.selectedIds() == listOf(corner.id) }
        val pois = screen.engine.roomEngine
        tapMarker(corner.configPoints.single())
        runMainUntil { pois.focus.focus.selected == corner.configPoints.single() }
        assertEquals(corner.configPoints.toList(), pois.selector.current.getPois().toList())
        assertTrue(pois.focus.focus.selected == corner.configPoints.single())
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
        // The stand-in's sofa spans 2000 x 800 x 900 mm; the display measures it and shows each measure.
        assertTrue(display.dimensionState.size.epsilonEquals(sofa.mainObject.worldBoundingBox.dimensions, 1e-4f))
        assertEquals(listOf("2000.0", "800.0", "900.0"), display.model.labels.toList())
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun theSettingsButtonShowsTheLiveSettingsAndTheirChangeReachesTheScene() {
        sofaIn3d()
        val activity = screen.requireActivity()
        LoggedIn.tap(activity, R.id.input_settings)
        val panel = activity.findViewById<android.view.View>(R.id.visualization_toolbox_right_container)!!
        val label = activity.getString(R.string.tools_contrast)
        runMainUntil { LoggedIn.find(panel, label) != null }
        // The tablet's rendering filters: the contrast's slider stands beside its label.
        val contrast = (LoggedIn.find(panel, label)!!.parent.parent as android.view.ViewGroup).getChildAt(1) as app.widgets.Slider
        contrast.requestFocus()
        contrast.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))
        val registry = assets.AssetRegistry.getInstance()
        runMainUntil { registry.contrast == 1.25f }
        assertEquals(1.25f, registry.contrast)
    }

    @Test
    fun withMultiSelectionOnATapOnTheSofaThenOnAnArmchairSelectsBoth() {
        sofaIn3d()
        val activity = screen.requireActivity()
        val session = ConfiguratorApp.configurator().projectSession
        val (sofa, armchair) = addFromTheCatalogPanel("Fauteuils", "Fauteuil Bergen")
        LoggedIn.tap(activity, R.id.input_project_top_multiselection)
        tapOn(sofa)
        runMainUntil { session.configuration.selectedIds() == listOf(sofa.id) }
        tapOn(armchair)
        runMainUntil { session.configuration.selectedIds().size == 2 }
        assertEquals(setOf(sofa.id, armchair.id), session.configuration.selectedIds().toSet())
    }

    @Test
    fun theBannerButtonHidesTheProjectsTopLineAndASecondTapShowsIt() {
        sofaIn3d()
        val activity = screen.requireActivity()
        val topLine = listOf(R.id.input_project_top_label, R.id.input_project_top_price, R.id.input_project_top_multiselection)
            .map { activity.findViewById<android.view.View>(it)!! }
        assertTrue(topLine.all { it.isShown })
        LoggedIn.tap(activity, R.id.input_banner_collapse)
        runMainUntil { topLine.none { it.isShown } }
        assertTrue(topLine.none { it.isShown })
        LoggedIn.tap(activity, R.id.input_banner_collapse)
        runMainUntil { topLine.all { it.isShown } }
        assertTrue(topLine.all { it.isShown })
    }

    @Test
    fun thePricesButtonTakesThePricesOffTheOpenRecap() {
        sofaIn3d()
        val activity = screen.requireActivity()
        LoggedIn.tap(activity, R.id.input_project_top_label)
        val prices = { listOf(R.id.fragment_recap_price_container, R.id.item_recap_price).map { activity.findViewById<android.view.View>(it)?.isShown } }
        runMainUntil { prices() == listOf(true, true) }
        assertEquals(listOf(true, true), prices())
        LoggedIn.tap(activity, R.id.input_price_toggle)
        runMainUntil { prices() == listOf(false, false) }
        assertEquals(listOf(false, false), prices())
    }
}
