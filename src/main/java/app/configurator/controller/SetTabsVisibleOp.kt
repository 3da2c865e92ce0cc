/*
 * Has every registered configuration view listener show or hide the buttons for all Toolbox values
 * together, as visible says.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory as Toolbar

class SetTabsVisibleOp(val visible: Boolean) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    for (listener in configApp.listenerManager.configurationViewListeners) {
      listener.updateButtons(Toolbar.Toolbox.values().toList(), visible)
    }
  }
}
