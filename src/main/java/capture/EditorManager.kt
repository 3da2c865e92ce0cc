package capture

import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import app.editor.Editors
import app.services.AppServices
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * The configurator's photo editors: the white page (a room drawn on a photo), the eraser, the line
 * editor, and the capture controller that holds the white page's outline. They share the
 * configurator controller: attach and detach set it on all of them.
 */
class EditorManager : ControllerBase(), Editors, Renderer {
    val whitePage = WhitePageEditor(this)
    val eraser = Eraser()
    val lineEditor = LineEditor()
    val captureController = CaptureController()

    /** A photo was asked of the engine and has not arrived yet. */
    var isCapturing = false

    /** The AR tracking is in its TRACKING state: only then can a photo be taken. */
    var isTracking = false

    override var controller: ConfiguratorController?
        get() = super.controller
        set(value) {
            super.controller = value
            whitePage.controller = value
            eraser.controller = value
            lineEditor.controller = value
            captureController.controller = value
        }

    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    fun detach() {
        controller = null
    }

    /** A new state loads: no photo is awaited any more, and the eraser starts again from the photo. */
    override fun reset() {
        isCapturing = false
        eraser.resetCapture = true
    }

    /** The views show again what the tracking state allows (the photo button needs tracking). */
    fun updateTracking() {
        runControllerOp {
            for (listener in listenerManager.configurationViewListeners) {
                listener.onWidgetUpdate()
            }
        }
    }

    /**
     * The photos the engine takes in AR become the project's user capture, opened in the eraser
     * where it is stored. Runs until its job is cancelled.
     */
    suspend fun observeArDisplay() {
        AppServices.instance.userData.fetchCapture().collect { capture ->
            isCapturing = false
            runControllerOp {
                switchMode(Mode3d.ERASER)
                eraser.capture = capture
                projectSession.listener.onCaptureUpdated(capture, true)
            }
        }
    }
}
