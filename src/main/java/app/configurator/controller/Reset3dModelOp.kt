/*
 * Resets the 3D state to NOT_LOADED and shows the dialog for the given 3D mode.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

class Reset3dModelOp(
  val model: ConfiguratorModel,
  val mode3d: Mode3d
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    // If 3D isn't LOADED yet, a FinishLoading3dHandler is first handed to controllerOp.
    if (model.get3dState() != ConfiguratorModel.State3d.LOADED) {
      model.controllerOp(FinishLoading3dHandler(model))
    }
    model.set3dState(ConfiguratorModel.State3d.NOT_LOADED)
    configApp.dialogManager.showForMode(mode3d, null)
  }
}
