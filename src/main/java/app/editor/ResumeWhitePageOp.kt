package app.editor

import app.configuration.ConfiguratorController
import capture.WhitePageEditor
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/** After a pause, the white page being edited is loaded in the engine again. */
class ResumeWhitePageOp(private val whitePage: WhitePageEditor) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (!whitePage.paused) return
        whitePage.paused = false
        if (controller.projectSession.scene == Mode3d.WHITEPAGE_EDITOR) {
            whitePage.capture?.let { whitePage.load(it) }
        }
    }
}
