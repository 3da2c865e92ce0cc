package app.sync.mappers

import android.net.Uri
import app.configuration.ConfiguratorController
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent as Input
import preferences.AppPreferences
import java.io.InputStream

/**
 * The screenshot generator's tool panel: the chosen [task] is sent to the configurator as its
 * input by [run]; a script file picked by the user is handed to the configurator's scripts.
 */
object Screenshotator {
    /** Key of the panel's "detailed reports" switch. */
    private const val DETAILED_REPORTS = "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS"

    var task: ScreenshotatorTask? = null

    private val configurator: ConfiguratorController
        get() = ConfiguratorApp.configurator()

    /** Runs [chosen], the chosen task unless a button names its own; nothing when none is chosen. */
    fun run(chosen: ScreenshotatorTask? = task) {
        val detailed = AppPreferences.preferences.getBoolean(DETAILED_REPORTS, false)
        val input = when (chosen ?: return) {
            ScreenshotatorTask.PHOTO_ACCESSORIES_ALL -> Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_ALL
            ScreenshotatorTask.PHOTO_ACCESSORIES_CURRENT -> Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_CURRENT
            ScreenshotatorTask.PHOTO_FURNITURE_ALL -> Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURES_ALL
            ScreenshotatorTask.PHOTO_FURNITURE_CURRENT -> Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURE_CURRENT
            ScreenshotatorTask.REPORT_POSSIBILITIES_ALL ->
                if (detailed) Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL_DETAILED else Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL
            ScreenshotatorTask.POSSIBILITIES_CURRENT ->
                if (detailed) Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT_DETAILED else Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT
            ScreenshotatorTask.EXPORT_MODELS_ALL -> Input.SCREENSHOTATOR_EXPORT_MODELS_ALL
            ScreenshotatorTask.EXPORT_MODELS_CURRENT -> Input.SCREENSHOTATOR_EXPORT_MODELS_CURRENT
            ScreenshotatorTask.EXPORT_PROJECT_CURRENT -> Input.SCREENSHOTATOR_EXPORT_JSON_CURRENT
            ScreenshotatorTask.CLEAR -> Input.SCREENSHOTATOR_CLEAR_OUTPUT
            ScreenshotatorTask.DOWNLOAD -> Input.SCREENSHOTATOR_DOWNLOAD_OUTPUT
            ScreenshotatorTask.SHARE -> Input.SCREENSHOTATOR_SHARE_OUTPUT
            ScreenshotatorTask.CLOSE -> Input.SCREENSHOTATOR_TOOLS_OPENING
        }
        configurator.onInput(input)
    }

    /** Reads the script file [source] and runs it; the stream is read to its end and closed. */
    fun load(uri: Uri, source: InputStream) {
        val script = source.bufferedReader().use { it.readText() }
        configurator.scriptManager.runScript(script)
    }
}
