package app.toolbox

import app.configuration.ConfiguratorController

/** The price display was toggled on the model: the view redraws the banner that shows it. */
class PriceToggleOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.refreshBanner()
    }
}
