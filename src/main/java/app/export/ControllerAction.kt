package app.export

import app.configuration.ConfiguratorController
import io.reactivex.rxjava3.functions.Action

/** Ends the script once its export (kind 0) or its report (kind 1) has gone through everything. */
class ControllerAction(
    private val runner: ScreenshotScriptController,
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Action {
    override fun run() {
        runner.endScript(controller)
    }
}
