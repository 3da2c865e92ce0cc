package app.export

/** The CSV that the configuration ids of a scope are written to, in the results directory. */
class ExportFileName(mode: ScreenshotScriptController.Mode) {
    val scope = mode as ScreenshotScriptController.ScriptScope
    val fileName = "Configuration ids " + scope.name.lowercase() + ".csv"
}
