/*
 * Points the white-page editor at a capture. When that capture has a photo, it also builds the
 * capture controller's state from the photo and sends the photo to the engine.
 */
package app.editor

import app.command.CommandQueue
import app.command.Commands
import app.command2.WhitePageLoadCommand
import app.configuration.ConfiguratorController
import capture.CaptureController
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture

/** Loads [capture]'s photo in the white-page editor, with a new outline to draw. */
class LoadWhitePageCaptureOp(private val capture: WhitePageCapture) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val editors = controller.editorManager
        // This is set before the photo check, so a capture with no photo still becomes the one
        // that the resume and display ops reload.
        editors.whitePage.capture = capture
        // Takes the edited photo first, else the draft's main photo; with neither, nothing after
        // this line runs.
        val photo = capture.photoToDisplay() ?: capture.draft.mainPhoto() ?: return
        val image = Pixmap(FileHandle(photo))
        val captures = editors.captureController
        captures.captureState = CaptureController.CaptureState(capture, image)
        captures.clearPath()
        // The capture state above is kept even when the engine can't take commands yet; the same
        // Pixmap feeds both the state and the command.
        if (Commands.isReady()) {
            val command = WhitePageLoadCommand(CommandQueue.engine)
            command.image = image
            command.name = photo
            CommandQueue.submit(command)
        }
    }
}
