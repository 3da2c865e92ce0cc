package app.export

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.cache.CacheAccess
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.helpers.visualizeFurniture
import app.sync.mappers.Screenshotator
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.VisualizationActivity
import com.talrerel.osmose.android.activities.downloadStandInCatalog
import com.talrerel.osmose.android.activities.fragments.ScreenshotatorFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sqlite.SqliteHelper
import stubs.server.StandInApiServer
import java.io.File

/** The screenshot generator's scripts, run from its tool panel on the 3D screen over the downloaded stand-in catalog. */
@RunWith(RobolectricTestRunner::class)
class ScreenshotScriptsTest {
    private lateinit var server: StandInApiServer
    private lateinit var tools: View
    private lateinit var home: BaseActivity
    private lateinit var screen: ActivityController<VisualizationActivity>

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < end && Thread.sleep(10) == Unit)
    }

    @Before
    fun openTheTools() {
        server = StandInApiServer.start()
        downloadStandInCatalog(server)
        // The stand-in serves a structure with its model for furnitures 100, 101 and 102; 200 has none.
        val db = (CacheAccess.instance() as SqliteHelper).database!!
        db.execute("INSERT OR REPLACE INTO version (_id, display_primary_button, display_secondary_button) VALUES (1, 1, 1)")
        ModelConfiguration.isScreenshotGenerator = true
        home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        VisualizationActivity.start(home)
        screen = Robolectric.buildActivity(VisualizationActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val activity = screen.get()
        visualizeFurniture(home, DisposableManager(), 100L) {}
        runUntil { ConfiguratorApp.configurator().projectSession.configuration.configurations().isNotEmpty() }
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.SCREENSHOTATOR_TOOLS_OPENING)
        tools = (activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ScreenshotatorFragment).requireView()
    }

    @After
    fun close() {
        screen.pause().stop().destroy()
        ModelConfiguration.isScreenshotGenerator = false
        server.close()
    }

    private fun finished() = ConfiguratorApp.configurator().scriptManager.isFinished()

    /** Picks a task of the panel and runs it (a tap on the panel). */
    private fun run(button: Int) {
        tools.findViewById<View>(button)!!.performClick()
        tools.performClick()
        runUntil(::finished)
    }

    private fun input(input: AnalyticsEvent) {
        ConfiguratorApp.configurator().onInput(input)
        runUntil(::finished)
    }

    /** A script file picked with the panel's "from file" button. */
    private fun script(json: String) {
        Screenshotator.load(Uri.EMPTY, json.byteInputStream())
        runUntil(::finished)
    }

    private val dir get() = File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS))

    /** The screenshots written so far, by their path in the script results. */
    private fun shots() = dir.walk().filter { it.extension == "jpg" }.map { it.relativeTo(dir).path }.sorted().toList()

    private fun result(name: String) = File(Model.files().fileFor(DirectoryType.SCRIPT_RESULTS, name))

    @Test
    fun reportsAreWrittenToTheScriptResults() {
        input(AnalyticsEvent.SCREENSHOTATOR_REPORT_NO_CONFIGURATION_ALL)
        val html = result("Script results.html").readText()
        assertTrue(html, html.contains("<h2>Meubles sans structure associee</h2><p>200 - NARA-160 - Lit Nara</p>\n<h2>"))
        // The sofas have their dressing's default theme.
        assertTrue(html, html.contains("<h2>Meubles sans theme par defaut</h2><p>102 - BERG-1 - Fauteuil Bergen</p>\n<p>200 - NARA-160 - Lit Nara</p>\n</body>"))

        input(AnalyticsEvent.SCREENSHOTATOR_REPORT_DIMENSION_CHECKER_ALL)
        val dimensions = result("Dimensions checker.txt").readLines()
        assertEquals("####### Dimensions checker #######", dimensions[0])
        assertTrue(dimensions.toString(), dimensions.containsAll(listOf("OSLO-3 : ok", "NARA-160 : no structure")))

        run(R.id.screenshotator_report_possibilities_all)
        val possibilities = result("Possibilities report.csv").readLines()
        assertEquals("Type;Reference;Name;Parent", possibilities[0])
        assertTrue(possibilities.toString(), "configuration;OSLO-C;Angle Oslo;" in possibilities)

        script("""{"script": "report_configuration_ids", "batches": [{"products_to_exclude": ["BERG-1"]}]}""")
        // The furnitures of the script's batch, less those it excludes, one line each.
        val ids = result("Configuration ids all_furnitures.csv").readLines()
        assertEquals("furniture_id,configuration_reference,configuration_id", ids[0])
        assertEquals(listOf("100,OSLO-3", "200,NARA-160", "101,OSLO-C"), ids.drop(1).map { it.substringBeforeLast(',') })
    }

    @Test
    fun modelsAreExportedUnderTheirReferenceAndTheOutputIsShared() {
        run(R.id.screenshotator_export_models_all)
        assertEquals("reference=OSLO-3", result("OSLO-3/OSLO-3.txt").readLines()[0])
        // A furniture without structure can't be exported: the log tells it, the others go on.
        val log = result("Script log.txt").readText()
        assertTrue(log, log.contains("Error NARA-160 (2/4) : java.lang.IllegalArgumentException: No structure available"))

        input(AnalyticsEvent.SCREENSHOTATOR_SHARE_OUTPUT)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.talrerel.osmose.android.stresslessconsumers.fileprovider/files/script_results.zip", shared.toString())
    }

    @Test
    fun furnitureThemeAndPossibilityScreenshotsAreWrittenUnderTheirNames() {
        val folders = listOf("F100_100", "F101_101", "F102_102", "F200_200")
        // Each furniture shown in turn and shot (headless: blank pixels), in a folder named after its internal reference and id.
        run(R.id.screenshotator_photo_furniture_all)
        assertEquals(folders.map { "$it/$it.jpg" }, shots())
        assertEquals("""{"reference":"F100"}""", result("F100_100/reference.json").readText().filterNot { it.isWhitespace() })
        // Each possibility in its furniture's folder, named after its shades: the sofa's seat zone takes either shade,
        // the sofa's and the corner's seat location the cushion.
        input(AnalyticsEvent.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_ALL)
        val sofa = listOf("A400/S500", "A400/S501", "A400/no_shades", "S500", "S501").map { "F100_100/$it.jpg" }
        assertEquals((sofa + "F101_101/A400/no_shades.jpg" + folders.map { "$it/no_shades.jpg" }).sorted(), shots())
        // The sofas' dressing has two themes: each shown in turn, named after the theme, in its furniture's folder.
        input(AnalyticsEvent.SCREENSHOTATOR_SCREENSHOTS_THEMES_ALL)
        assertEquals(folders.take(2).flatMap { listOf("$it/Bleu_601.jpg", "$it/Gris_600.jpg") }, shots())
    }

    @Test
    fun accessoryScreenshotsAreWrittenUnderTheirNames() {
        // The stand-in's sofa assembly links the cushion (400) to a female location of the sofa.
        // The accessory alone on the sofa, shot in a folder named after its internal reference and id.
        input(AnalyticsEvent.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_ALL)
        assertEquals(listOf("A400_400/icone.jpg"), shots())
        assertEquals("""{"reference":"A400"}""", result("A400_400/reference.json").readText().filterNot { it.isWhitespace() })
        // The sofa's possibility with the cushion goes one folder down, named after the accessory level.
        input(AnalyticsEvent.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_ALL)
        assertTrue(shots().toString(), shots().containsAll(listOf("F100_100/A400/no_shades.jpg", "F100_100/no_shades.jpg")))
    }
}
