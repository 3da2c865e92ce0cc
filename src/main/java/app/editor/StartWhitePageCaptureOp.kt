package app.editor

import app.command.CommandQueue
import app.command.Commands
import app.command2.CaptureCommand
import app.configuration.ConfiguratorController
import capture.EditorManager

/**
 * Asks the engine for a photo with its pose (tracking needed); it comes back through
 * EditorManager.observeArDisplay.
 */
class StartWhitePageCaptureOp(private val editors: EditorManager) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (!Commands.isReady()) return
        editors.isCapturing = true
        CommandQueue.submit(CaptureCommand(CommandQueue.engine, CaptureCommand.CAPTURE_MODE_POSE))
    }
}
