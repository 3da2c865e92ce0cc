package capture

import app.command.CommandQueue
import app.command.Commands
import app.command2.CaptureCommand
import app.configuration.ControllerBase
import app.editor.LoadWhitePageCaptureOp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture

/**
 * The white page: a photo taken in WHITEPAGE_CAMERA, then edited in WHITEPAGE_EDITOR where its
 * outline is drawn (the capture controller holds it). While a photo is processed, [session] holds
 * the steps; PROCESSING_STOPPED stops it.
 */
class WhitePageEditor(private val editors: EditorManager) : ControllerBase() {
    /** The capture being edited. */
    var capture: WhitePageCapture? = null

    /** The processing of the photo in work, null when none runs. */
    var session: Session? = null

    /** The activity is paused: the engine lost its images and reloads them on resume. */
    var paused = false

    class Session(val processor: Processor)

    class Processor {
        val steps = mutableListOf<Step>()
        /** The index of the step that runs, -1 when none does. */
        var currentStep = -1
        var stopped = false
    }

    class Step(val name: String) {
        var cancelled = false
    }

    /**
     * Returns true when the input is taken here and goes no further (it is refused while a photo
     * is processed); false once it has been handled, so it is still reported.
     */
    fun onInput(input: AnalyticsEvent): Boolean {
        if (session != null) return true
        when (input) {
            AnalyticsEvent.WHITEPAGE_BEGIN, AnalyticsEvent.WHITEPAGE_OPEN_CAMERA ->
                controllerOp { switchMode(Mode3d.WHITEPAGE_CAMERA) }
            AnalyticsEvent.WHITEPAGE_TAKE_PHOTO -> {
                // Only the tracked camera gives the pose the white page is drawn from.
                if (!editors.isTracking || !Commands.isReady()) return true
                val processor = Processor()
                processor.steps.add(Step("capture"))
                processor.currentStep = 0
                session = Session(processor)
                editors.isCapturing = true
                CommandQueue.submit(CaptureCommand(CommandQueue.engine, CaptureCommand.CAPTURE_MODE_POSE))
            }
            AnalyticsEvent.WHITEPAGE_VALIDATE -> {
                val capture = capture ?: return true
                controllerOp {
                    projectSession.listener.onCaptureUpdated(capture, false)
                    switchMode(Mode3d.FREEZE_WHITE_PAGE)
                }
            }
            AnalyticsEvent.WHITEPAGE_CANCEL -> cancel()
            else -> return false
        }
        return false
    }

    /** Back leaves the white page: it is always taken here. */
    fun onBack(): Boolean {
        if (session != null) stopProcessing()
        cancel()
        return true
    }

    /** The processing no longer waits for its photo. */
    fun stopProcessing() {
        editors.isCapturing = false
        session = null
    }

    /** Shows [capture] in the editor, with a new outline. */
    fun load(capture: WhitePageCapture) {
        this.capture = capture
        execute(LoadWhitePageCaptureOp(capture))
    }

    private fun cancel() {
        capture = null
        editors.captureController.clearPath()
        controllerOp { switchMode(Mode3d.VIEWER) }
    }
}
