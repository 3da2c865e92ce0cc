/*
 * Shows the toolbox only when it isn't already displayed: it sets the app toolbar to NO_TOOLBOX
 * mode and records the state as DISPLAYED. Repeat calls change nothing.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory as Toolbar
import app.configurator2.toolbar
import app.configurator3.ConfiguratorApp

object ToolboxDisplayer : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    if (!configApp.projectSession.toolboxState.isDisplayed()) {
      ConfiguratorApp.instance().toolbar().setToolboxMode(Toolbar.ToolboxMode.NO_TOOLBOX)
      configApp.projectSession.setToolboxState(ArDisplayController.ToolboxState.DISPLAYED)
    }
  }
}
