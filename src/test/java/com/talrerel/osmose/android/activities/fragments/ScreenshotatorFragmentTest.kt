package com.talrerel.osmose.android.activities.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.command.CommandQueue
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.android.activities.runMainUntil
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.LoggedIn
import stubs.server.StandInApiServer
import java.io.File
import java.util.Locale

/**
 * The screenshot tools of a screenshot build, as a user reaches them: logged in, the stand-in's sofa
 * opened from the catalog in 3D, the tools opened with their button on the 3D screen.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenshotatorFragmentTest {
    private lateinit var server: StandInApiServer
    private lateinit var screen: FragmentActivity
    private lateinit var tools: View

    @Before
    fun openTheTools() {
        server = LoggedIn.prepare()
        // A screenshot build: its inn_screenshot_generator_enabled resource switches the generator on.
        ModelConfiguration.isScreenshotGenerator = true
        screen = LoggedIn.openSofaIn3d() as FragmentActivity
        runMainUntil { ConfiguratorApp.configurator().projectSession.configuration.configurations().isNotEmpty() }
        screen.findViewById<View>(R.id.visualization_screenshotator_tools)!!.performClick()
        tools = screen.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container)!!.requireView()
    }

    @After
    fun close() {
        stubs.host.LoggedIn.close()
        ModelConfiguration.isScreenshotGenerator = false
        server.close()
    }

    private fun finished() = ConfiguratorApp.configurator().scriptManager.isFinished()

    /** Taps [button] of the panel, then the panel, which runs the task chosen. */
    private fun run(button: Int) {
        tools.findViewById<View>(button)!!.performClick()
        tools.performClick()
        runMainUntil(::finished)
    }

    /** Picks the script [json] with the panel's "from file" button. */
    private fun pickScript(json: String) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "script.json").apply { writeText(json) }
        result("Script log.txt").delete()
        tools.findViewById<View>(R.id.screenshotator_tools_from_file)!!.performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The script starts on the engine's thread; its log is written when it ends.
        runMainUntil { result("Script log.txt").exists() }
    }

    /** A script that the panel has no button for: its button on the 3D screen (a screenshot build's). */
    private fun input(button: Int) {
        LoggedIn.tap(screen, button)
        runMainUntil(::finished)
    }

    private fun result(name: String) = File(Model.files().fileFor(DirectoryType.SCRIPT_RESULTS, name))

    private val dir get() = File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS))

    /** The screenshots written so far, by their path in the script results. */
    private fun shots() = dir.walk().filter { it.extension == "jpg" }.map { it.relativeTo(dir).path }.sorted().toList()

    @Test
    fun theToolsButtonOpensThePanelAndCloseClosesIt() {
        assertTrue(tools.findViewById<View>(R.id.screenshotator_layout_photos)!!.isShown)
        run(R.id.screenshotator_tools_close)
        assertNull(screen.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))
    }

    @Test
    fun furnitureCurrentShootsTheSofaOnScreen() {
        run(R.id.screenshotator_photo_furniture_current)
        assertTrue(result("F100_100/F100_100.jpg").exists())
    }

    @Test
    fun exportProjectSavesTheProjectOnScreenAsAProjFile() {
        val project = ConfiguratorApp.configurator().projectSession.configuration.project
        run(R.id.screenshotator_export_project_current)
        val saved = org.json.JSONObject(result("${project.name()}.proj").readText())
        assertEquals(project.name(), saved.getString("name"))
    }

    @Test
    fun downloadMakesTheArchiveAndShareHandsItOn() {
        run(R.id.screenshotator_photo_furniture_current)
        tools.findViewById<View>(R.id.screenshotator_tools_download)!!.performClick()
        val zip = File(File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)).parentFile, "script_results.zip")
        assertTrue(zip.length() > 0)

        tools.findViewById<View>(R.id.screenshotator_tools_share)!!.performClick()
        val send = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("script_results.zip", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    @Test
    fun anExportAccessoriesFileExportsAccessories() {
        pickScript("""{"script": "export_accessories", "batches": [{}]}""")
        // The cushion the sofa's assembly offers, not the furnitures' own models.
        assertTrue(result("A400/A400.txt").exists())
        assertTrue(!result("OSLO-3").exists())
    }

    @Test
    fun theThemesCsvListsTheDefaultTheme() {
        pickScript("""{"script": "report_themes", "batches": [{}]}""")
        // The sofas take their dressing's default theme (600, "Gris"); header and rows in one format.
        val header = "Inspi reference,Client reference,Product id,Product name,Theme id,Theme name,Theme photo"
        assertEquals(listOf(header, "F100,OSLO-3,100,Canapé Oslo,600,Gris,", "F101,OSLO-C,101,Angle Oslo,600,Gris,"), result("themes.csv").readLines())
    }

    @Test
    fun productsAreExcludedByReferenceAsTheyAreIncluded() {
        pickScript("""{"script": "report_configuration_ids", "batches": [{"products_to_exclude": ["BERG-1", "F101"]}]}""")
        // F101 is an internal reference, no reference: it leaves out nothing, as it would take in nothing.
        val ids = result("Configuration ids all_furnitures.csv").readLines().drop(1).map { it.substringBeforeLast(',') }
        assertEquals(listOf("100,OSLO-3", "200,NARA-160", "101,OSLO-C"), ids)
    }

    @Test
    fun aBadScriptFileLeavesItsErrorInTheLog() {
        pickScript("""{"script": "report_themes", "batches": [{}]}""")
        pickScript("""{"script": "no_such_script", "batches": [{}]}""")
        // Its error alone: not the lines of the run before.
        val log = result("Script log.txt").readLines()
        assertEquals(log.toString(), 1, log.size)
        assertTrue(log[0], log[0].startsWith("Error") && log[0].contains("No enum constant") && log[0].contains("NO_SUCH_SCRIPT"))
    }

    @Test
    fun eachBatchOfAScriptFileRuns() {
        val batch = { product: String, camera: String -> """{"products_to_include": ["$product"], "camera_positions": [{"naming_key": "$camera"}]}""" }
        pickScript("""{"script": "screenshot_furnitures", "batches": [${batch("OSLO-3", "a")}, ${batch("BERG-1", "b")}]}""")
        // Each batch's product under its own camera key.
        assertTrue(shots().toString(), shots().containsAll(listOf("F100_100/F100_100a.jpg", "F102_102/F102_102b.jpg")))
    }

    @Test
    fun reportsAreWrittenToTheScriptResults() {
        input(R.id.input_screenshotator_report_no_configuration_all)
        val html = result("Script results.html").readText()
        assertTrue(html, html.contains("<h2>Meubles sans structure associee</h2><p>200 - NARA-160 - Lit Nara</p>\n<h2>"))
        // The sofas have their dressing's default theme.
        assertTrue(html, html.contains("<h2>Meubles sans theme par defaut</h2><p>102 - BERG-1 - Fauteuil Bergen</p>\n<p>200 - NARA-160 - Lit Nara</p>\n</body>"))

        // Each furniture is shown and measured: the sofa as its model on screen now measures (millimetres), in the catalog's centimetres.
        val sofa = CommandQueue.engine.scene.findObjectById(ConfiguratorApp.configurator().projectSession.configuration.configurations().single().instanceId())!!
        val size = sofa.mainObject.worldBoundingBox.dimensions
        input(R.id.input_screenshotator_report_dimension_checker_all)
        val dimensions = result("Dimensions checker.txt").readLines()
        assertEquals(listOf("####### Dimensions checker #######", "", "Server measurement system : metric", "", "Error max : 10.0/100", ""), dimensions.take(6))
        val sofaLine = String.format(Locale.ENGLISH, "OSLO-3 : %.1f x %.1f x %.1f cm", size.x / 10, size.y / 10, size.z / 10)
        assertEquals(listOf(sofaLine, "NARA-160 : no structure"), dimensions.drop(6).take(2))
        assertEquals(listOf("OSLO-C : n x n x n cm", "BERG-1 : n x n x n cm"), dimensions.drop(8).map { it.replace(Regex("\\d+\\.\\d"), "n") })

        run(R.id.screenshotator_report_possibilities_all)
        val possibilities = result("Possibilities report.csv").readLines()
        assertEquals("Type;Reference;Name;Parent", possibilities[0])
        assertTrue(possibilities.toString(), "configuration;OSLO-C;Angle Oslo;" in possibilities)
    }

    @Test
    fun theDetailedPossibilitiesReportOfTheFurnitureOnScreenHasItsPartsAndPrice() {
        // The cushion chosen at the sofa's seat location: the points shown, the seat's marker tapped, the cushion in the panel.
        val sofa = { ConfiguratorApp.configurator().projectSession.configuration.configurations().single() }
        runMainUntil { CommandQueue.engine.scene.findObjectById(sofa().instanceId())?.configPoints?.isNotEmpty() == true }
        val seat = CommandQueue.engine.scene.findObjectById(sofa().instanceId())!!.configPoints.last()
        val camera = CommandQueue.engine.context.camera.camera.position
        LoggedIn.tap(screen, R.id.input_poic)
        runMainUntil { camera.cpy().also { Thread.sleep(100) } == camera && seat.screenPosition.x > 0 }
        val view = screen.findViewById<View>(R.id.visualization_content)!!
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seat.screenPosition.x, view.height - seat.screenPosition.y, 0))
        }
        val panel = screen.findViewById<View>(R.id.visualization_toolbox_right_container)!!
        runMainUntil { LoggedIn.find(panel, "Coussin") != null }
        LoggedIn.find(panel, "Coussin")!!.performClick()
        runMainUntil { sofa().accessories().isNotEmpty() }
        // The tools again: the detailed report of the possibilities, "current".
        screen.findViewById<View>(R.id.visualization_screenshotator_tools)!!.performClick()
        tools = screen.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container)!!.requireView()
        tools.findViewById<View>(R.id.screenshotator_report_detailed)!!.performClick()
        run(R.id.screenshotator_possibilities_current)
        val report = result("Possibilities report.csv").readLines()
        // The sofa with its cushion: their price, then the cushion's row.
        assertEquals(listOf("configuration;OSLO-3;Canapé Oslo;;924.0"), report.drop(1).take(1))
        assertTrue(report.toString(), report.size == 3 && report[2].startsWith("accessory;CUSH-1;Coussin;"))
    }

    @Test
    fun modelsAreExportedUnderTheirReference() {
        run(R.id.screenshotator_export_models_all)
        assertEquals("reference=OSLO-3", result("OSLO-3/OSLO-3.txt").readLines()[0])
        // A furniture without structure can't be exported: the log tells it, the others go on.
        val log = result("Script log.txt").readText()
        assertTrue(log, log.contains("Error NARA-160 (2/4) : java.lang.IllegalArgumentException: No structure available"))
    }

    @Test
    fun furnitureThemeAndPossibilityScreenshotsAreWrittenUnderTheirNames() {
        val folders = listOf("F100_100", "F101_101", "F102_102", "F200_200")
        // A script's start shows no 3D anew: that would reload the project and ask for a second shot of the first furniture.
        var displayed = 0
        ConfiguratorApp.configurator().addListener(object : app.ui.listeners2.ProjectListener {
            override fun onProjectHome() {}
            override fun onProjectClosed() {}
            override fun on3DDisplayed() { displayed++ }
        })
        // Each furniture shown in turn and shot (headless: blank pixels), in a folder named after its internal reference and id.
        run(R.id.screenshotator_photo_furniture_all)
        assertEquals(folders.map { "$it/$it.jpg" }, shots())
        assertEquals(0, displayed)
        assertEquals("""{"reference":"F100"}""", result("F100_100/reference.json").readText().filterNot { it.isWhitespace() })
        // Each possibility in its furniture's folder, named after its shades: the sofa's seat zone takes either shade,
        // the sofa's and the corner's seat location the cushion.
        input(R.id.input_screenshotator_screenshots_possibilities_all)
        val sofa = listOf("A400/S500", "A400/S501", "A400/no_shades", "S500", "S501").map { "F100_100/$it.jpg" }
        assertEquals((sofa + "F101_101/A400/no_shades.jpg" + folders.map { "$it/no_shades.jpg" }).sorted(), shots())
        // The sofas' dressing has two themes: each shown in turn, named after the theme, in its furniture's folder.
        input(R.id.input_screenshotator_screenshots_themes_all)
        assertEquals(folders.take(2).flatMap { listOf("$it/Bleu_601.jpg", "$it/Gris_600.jpg") }, shots())
    }

    @Test
    fun accessoryScreenshotsAreWrittenUnderTheirNames() {
        // The stand-in's sofa assembly links the cushion (400) to a female location of the sofa.
        // The accessory alone on the sofa, shot in a folder named after its internal reference and id.
        run(R.id.screenshotator_photo_accessories_all)
        assertEquals(listOf("A400_400/icone.jpg"), shots())
        assertEquals("""{"reference":"A400"}""", result("A400_400/reference.json").readText().filterNot { it.isWhitespace() })
    }
}
