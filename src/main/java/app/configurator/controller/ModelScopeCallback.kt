package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.configurator3.ConfiguratorApp
import errors.Result

/**
 * A 3D command's failure on the project loader's side. Kind 2: the room configuration's query
 * failed; the error is reported on the UI thread while the loader's controller is attached.
 */
internal class ModelScopeCallback(
    private val model: ConfiguratorModel,
    private val scope: ControllerScope,
    private val kind: Int
) : Commands.ErrorListener {
    override fun onError(e: Exception) {
        model.runOp { ConfiguratorApp.errorReporter().report(Result.ResultFactory.failure(e).value) }
    }
}
