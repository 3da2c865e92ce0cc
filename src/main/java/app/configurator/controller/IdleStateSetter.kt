/*
 * Puts the project session into the IDLE AR state, passing true as the second argument of
 * setState.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController

object IdleStateSetter : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    configApp.projectSession.setState(ArDisplayController.ArState.IDLE, true)
  }
}
