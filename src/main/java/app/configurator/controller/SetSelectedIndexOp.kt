/*
 * Stores the selected index in the project session, then has the AR display controller update the
 * AR state, passing refresh through.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController

class SetSelectedIndexOp(
  val index: Short,
  val controller: ArDisplayController,
  val refresh: Boolean
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    configApp.projectSession.selectedIndex = index
    controller.updateArState(configApp, refresh)
  }
}
