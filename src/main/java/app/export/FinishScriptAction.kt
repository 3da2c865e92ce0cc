/*
 * Applies the runner's script with a null second argument, then asks the controller to run
 * screenshots for the runner.
 */
package app.export

import app.configuration.ConfiguratorController

class FinishScriptAction(private val runner: ScreenshotScriptController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        runner.applyScript(controller, null)
        controller.runScreenshots(runner)
    }
}
