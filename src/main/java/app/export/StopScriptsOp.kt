package app.export

import app.configuration.ConfiguratorController

/**
 * The counterpart of [ConsumeResultAction] when the configurator stops: the runner is no longer
 * ready, so a script asked for meanwhile waits (in scriptName) for the next start.
 */
class StopScriptsOp(private val runner: ScreenshotScriptController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        runner.isReady = false
    }
}
