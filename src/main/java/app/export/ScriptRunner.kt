/*
 * Starts a screenshot script on a configurator, but only when the controller has no script set;
 * otherwise the call does nothing.
 */
package app.export

import app.configuration.ConfiguratorController

internal class ScriptRunner(
    private val controller: ScreenshotScriptController,
    private val scriptSettings: ScreenshotScriptController.ScriptType,
    private val mode: ScreenshotScriptController.ScriptScope
) : (ConfiguratorController) -> Unit {

    override fun invoke(configurator: ConfiguratorController) {
        if (controller.script === null) {
            try {
                // Outputs are deleted first. The second flag is true unless the state asks to keep
                // output between runs, and it is also true when there is no state.
                controller.deleteOutputs(
                    true,
                    controller.state?.keepOutputBetweenRuns != true
                )
                controller.reset()
                controller.startTime = ScreenshotScriptController.ScriptFiles.log(
                    controller.logLines,
                    "Starting script at"
                )
                // applyScript must set controller.script, which the !! below depends on.
                controller.applyScript(configurator, scriptSettings)

                controller.scope = mode
                if (controller.script!!.screenshot != null) {
                    controller.runOp(ControllerStopAction)
                }
                controller.startScript(configurator, mode)
            } catch (throwable: Throwable) {
                controller.reportError(configurator, throwable)
            }
        }
    }
}
