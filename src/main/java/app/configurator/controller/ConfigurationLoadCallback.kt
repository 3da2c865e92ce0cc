package app.configurator.controller

import app.configuration.ConfiguratorController as ControllerScope

/**
 * The end of a configuration's file download: kind 0 hands the loaded data on, kind 1 the error.
 */
internal class ConfigurationLoadCallback(
    private val model: ConfiguratorModel,
    private val scope: ControllerScope,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        if (kind == 0) {
            model.runOp { model.onDataLoaded(scope) }
        } else {
            model.runOp { model.onDataFailed(scope, result as Throwable) }
        }
    }
}
