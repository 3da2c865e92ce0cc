/*
 * Passes a load error captured at construction to the runner's error report for the controller
 * that invokes it.
 */
package app.export

import app.configuration.ConfiguratorController

class LoadErrorHandler(
    private val runner: ScreenshotScriptController,
    private val error: Throwable,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        runner.reportError(controller, error)
    }
}
