package app.toolbox

import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory

/** A click on the empty scene: the user's own click closes the open panel and the multi-selection. */
class EmptyClickOp(private val byUser: Boolean, private val toolbox: ToolboxController) :
    Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        if (!byUser) return
        toolbox.multiSelectionEnabled = false
        toolbox.open(ItemCategory.Toolbox.NO_TOOLBOX)
    }
}
