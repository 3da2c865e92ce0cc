package app.toolbox

import app.configuration.ConfiguratorController

/** The first configuration view arrived: it gets the whole toolbox state. */
class ConfigurationViewListenerAddedOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.refresh(true)
    }
}
