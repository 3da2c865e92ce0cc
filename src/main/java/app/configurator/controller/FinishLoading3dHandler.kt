/*
 * Runs when 3D mode finishes loading. It marks the 3D state LOADED, then the model state decides
 * whether to start the waiting 3D load, do a full reload or do neither. Unexpected states go to
 * the error reporter instead of being thrown, so the later steps still run.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configurator3.ConfiguratorApp
import app.session.LoadRequest
import errors.Result

class FinishLoading3dHandler(val model: ConfiguratorModel) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    val hardLoad: Boolean
    // Only NOT_LOADED moves to LOADED; any other 3D state is reported and left as it is.
    when (model.get3dState()) {
      ConfiguratorModel.State3d.NOT_LOADED -> model.set3dState(ConfiguratorModel.State3d.LOADED)
      else -> ConfiguratorApp.errorReporter().report(
          Result.ResultFactory
              .failure(
                  IllegalStateException(
                      "ConfiguratorModel.onFinishLoading3DMode() called when 3D state = " + model.get3dState()
                  )
              )
              .value
      )
    }
    when (model.getModelState()) {
      // hardLoad is a val, so every branch must assign it exactly once.
      ConfiguratorModel.ModelState.ABSENT, ConfiguratorModel.ModelState.DISPLAYED -> hardLoad = true
      ConfiguratorModel.ModelState.LOADING_DATA -> hardLoad = false
      ConfiguratorModel.ModelState.WAITING_FOR_3D -> {
        // the model was waiting for the 3D mode: load it now
        model.setModelState(ConfiguratorModel.ModelState.LOADING_IN_3D)
        // The current request must be read before clearLoadRequests empties the queue.
        val request: LoadRequest = configApp.projectSession.loadRequests.current()
        configApp.projectSession.clearLoadRequests()
        model.loadIn3d(configApp, request)
        hardLoad = false
      }
      else -> {
        // Any other model state, such as LOADING_IN_3D, is reported and then falls back to a full
        // reload.
        ConfiguratorApp.errorReporter().report(
            Result.ResultFactory
                .failure(
                    IllegalStateException(
                        "ConfiguratorModel.onFinishLoading3DMode() called when model state = " + model.getModelState()
                    )
                )
                .value
        )
        hardLoad = true
      }
    }
    if (hardLoad) {
      model.fullReload()
    }
    // The loading dialog is refreshed on every path.
    configApp.dialogManager.refreshLoading()
  }
}
