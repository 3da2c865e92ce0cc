package capture

import app.command.CommandQueue
import app.command.Commands
import app.command2.LineEditorClearCommand
import app.command2.LineEditorValidateCommand
import app.configuration.ControllerBase
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * The line editor (LINE_EDITOR scene): lines drawn over the photo. Its results reach the
 * controller through the engine's line editor listener (ControllerTask.LINE_EDITOR_RESULTS).
 */
class LineEditor : ControllerBase() {
    /** The drawing can be validated (the engine's selection gate is open). */
    var canValidate = false

    fun onInput(input: AnalyticsEvent) {
        when (input) {
            AnalyticsEvent.LINE_EDITOR_BEGIN -> controllerOp { switchMode(Mode3d.LINE_EDITOR) }
            AnalyticsEvent.LINE_EDITOR_CLEAR ->
                if (Commands.isReady()) CommandQueue.submit(LineEditorClearCommand(CommandQueue.engine))
            AnalyticsEvent.LINE_EDITOR_VALIDATE_RESULT ->
                if (Commands.isReady()) CommandQueue.submit(LineEditorValidateCommand(CommandQueue.engine))
            else -> Unit
        }
    }

    /** Leaves the line editor, back to the frozen photo. */
    fun cancel() {
        controllerOp { switchMode(Mode3d.FREEZE) }
    }
}
