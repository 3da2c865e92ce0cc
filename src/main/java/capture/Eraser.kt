package capture

import app.configuration.ControllerBase
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import java.io.File

/**
 * The eraser (ERASER scene): fixes the project's photo. [capture] is the photo in work, [tempFile]
 * its working copy, [resetCapture] asks to start again from the original. All three outlive a
 * restart (Configurator.SessionFlag.ERASER_*).
 */
class Eraser : ControllerBase() {
    var capture: BaseCapture? = null
    var tempFile: File? = null
    var resetCapture = false

    fun onInput(input: AnalyticsEvent) {
        when (input) {
            AnalyticsEvent.ERASER_FIX_BEGIN -> controllerOp {
                capture = projectSession.configuration.project.environment().currentBaseCapture()
                switchMode(Mode3d.ERASER)
            }
            AnalyticsEvent.ERASER_FIX_RESET -> {
                resetCapture = true
                tempFile?.delete()
                tempFile = null
            }
            AnalyticsEvent.ERASER_FIX_APPLY, AnalyticsEvent.ERASER_FIX_VALIDATE -> {
                val fixed = capture
                if (fixed != null) {
                    controllerOp { projectSession.listener.onCaptureUpdated(fixed, false) }
                }
                if (input == AnalyticsEvent.ERASER_FIX_VALIDATE) cancel()
            }
            AnalyticsEvent.ERASER_FIX_CANCEL -> cancel()
            else -> Unit
        }
    }

    /** Leaves the eraser, dropping its working copy, back to the frozen photo. */
    fun cancel() {
        tempFile?.delete()
        tempFile = null
        resetCapture = false
        capture = null
        controllerOp { switchMode(Mode3d.FREEZE) }
    }
}
