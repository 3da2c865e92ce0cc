package app.editor

import app.command.CommandQueue
import app.command.Commands
import app.command2.UpEditorGetResultCommand
import app.configuration.ConfiguratorController

/** Asks the Y-up editor for its result; it comes back through its upEditorResult() stream. */
object ValidateVerticalityOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (Commands.isReady()) CommandQueue.submit(UpEditorGetResultCommand(CommandQueue.engine))
    }
}
