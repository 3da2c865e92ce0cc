package app.toolbox

import app.configuration.ConfiguratorController

/** Turns multi-selection on or off, and shows the new state. */
class MultiSelectionOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.multiSelectionEnabled = !toolbox.multiSelectionEnabled
        toolbox.refresh(false)
    }
}
