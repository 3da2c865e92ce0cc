package app.toolbox

import app.configuration.ConfiguratorController

/** Lays the project bar out horizontally or not, and has the view redraw the banner. */
class UpdateProjectBarOp(private val horizontal: Boolean, private val toolbox: ToolboxController) :
    Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.projectBarHorizontal = horizontal
        toolbox.refreshBanner()
    }
}
