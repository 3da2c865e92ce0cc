/*
 * Stores the given AR event in the project session, and null is allowed. It then notifies the
 * session's change listeners and has the display controller update the AR state, passing refresh
 * through.
 */
package app.configurator.controller

import app.guidance.GuidanceState
import app.configuration.ConfiguratorController

class ArStateApplier(
  val arState: GuidanceState.ArEvent?,
  val controller: ArDisplayController,
  val refresh: Boolean
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    configApp.projectSession.arEvent = arState
    configApp.projectSession.changeNotifier.notifyChanged()
    controller.updateArState(configApp, refresh)
  }
}
