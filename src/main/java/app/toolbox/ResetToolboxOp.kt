package app.toolbox

import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory

/** Back to the toolbox of a fresh scene: no panel, no request, no multi-selection. */
class ResetToolboxOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.pendingAction = null
        toolbox.multiSelectionEnabled = false
        toolbox.open(ItemCategory.Toolbox.NO_TOOLBOX)
        toolbox.refresh(true)
    }
}
