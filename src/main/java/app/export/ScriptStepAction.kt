/*
 * When invoked, reports script failure through the runner for the given controller.
 */
package app.export

import app.configuration.ConfiguratorController

class ScriptStepAction(private val runner: ScreenshotScriptController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        runner.failScript(controller)
    }
}
