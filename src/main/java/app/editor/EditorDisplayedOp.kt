package app.editor

import app.command.CommandQueue
import app.command.Commands
import app.command2.LineEditorLoadCommand
import app.configuration.ConfiguratorController
import capture.EditorManager
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * Once 3D is displayed, the editor of the scene gets its photo: the line editor the project's
 * capture with its lines, the white page its capture. A photo never runs outside AR.
 */
class EditorDisplayedOp(private val editors: EditorManager) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val scene = controller.projectSession.scene
        if (scene != Mode3d.AR) editors.isCapturing = false
        when (scene) {
            Mode3d.LINE_EDITOR -> {
                val capture = controller.projectSession.configuration.project.environment().currentBaseCapture()
                val photo = capture?.photoToDisplay()
                if (photo != null && Commands.isReady()) {
                    val command = LineEditorLoadCommand(CommandQueue.engine)
                    command.image = Pixmap(FileHandle(photo))
                    command.name = capture.lines()
                    CommandQueue.submit(command)
                }
            }
            Mode3d.WHITEPAGE_EDITOR -> editors.whitePage.capture?.let { editors.whitePage.load(it) }
            else -> Unit
        }
    }
}
