/*
 * Posts a camera state to the AR display controller, based on whether the controller finds
 * products for this configurator.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController

class RefreshSelectionOp(
  val controller: ArDisplayController
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    controller.postCameraState(controller.hasProducts(configApp))
  }
}
