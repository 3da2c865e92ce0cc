package app.configuration

import app.configurator3.ConfiguratorApp

/** On the UI thread after a project change: the open configuration panel shows the new state. */
object ConfigurationToolboxRefresh : () -> Unit {
    override fun invoke() {
        ConfiguratorApp.configurator().toolboxManager.refresh(false)
    }
}
