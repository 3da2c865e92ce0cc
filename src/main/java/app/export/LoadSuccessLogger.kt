/*
 * After a successful load, and only during a screenshot run, logs the current item to standard
 * output and takes a screenshot; otherwise it does nothing.
 */
package app.export

import app.configuration.ConfiguratorController

class LoadSuccessLogger(private val runner: ScreenshotScriptController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (runner.isScreenshotRun) {
            println(
                "BatchScripts : Successful load for${runner.describeCurrentItem()}",
            )
            runner.takeScreenshot(controller)
        }
    }
}
