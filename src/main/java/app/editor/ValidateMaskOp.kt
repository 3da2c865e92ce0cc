package app.editor

import app.command.CommandQueue
import app.command.Commands
import app.command2.EditorGetMaskCommand
import app.configuration.ConfiguratorController

/** Asks the mask editor for its mask; it comes back through ControllerTask.EDITOR_MASK. */
object ValidateMaskOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (Commands.isReady()) CommandQueue.submit(EditorGetMaskCommand(CommandQueue.engine))
    }
}
