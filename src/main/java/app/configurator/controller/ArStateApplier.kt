package app.configurator.controller

import app.ar.ArSession
import app.configuration.ConfiguratorController

class ArStateApplier(
  val arState: ArSession.State,
  val controller: ArDisplayController,
  val refresh: Boolean
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    // State is stored before notifying, so listeners and updateArState both read it.
    configApp.projectSession.arState = arState
    configApp.projectSession.changeNotifier.notifyChanged()
    controller.updateArState(configApp, refresh)
  }
}
