package app.toolbox

import app.configuration.ConfiguratorController

/** An accessory of the scene changed: the view gets the toolbox state again. */
class AccessoryChangedOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.refresh(false)
    }
}
