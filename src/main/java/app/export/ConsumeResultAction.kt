/*
 * After a selection change, marks the runner ready and runs any pending script name once. The name
 * is cleared before the run starts, and the name, or null, is returned.
 */
package app.export

import app.configuration.ConfiguratorController

class ConsumeResultAction(private val runner: ScreenshotScriptController) : (ConfiguratorController) -> String? {
    override fun invoke(controller: ConfiguratorController): String? {
        controller.onSelectionChanged(runner)
        runner.isReady = true
        return runner.scriptName?.also {
            runner.scriptName = null
            runner.runScript(it)
        }
    }
}
