package app.toolbox

import app.configuration.ConfiguratorController

/** The controller started: the view gets the toolbox state it kept, the pending request included. */
class ToolboxStartOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        toolbox.updateFullscreen()
        toolbox.refresh(true, false, toolbox.pendingAction)
    }
}
