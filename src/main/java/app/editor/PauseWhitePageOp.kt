package app.editor

import app.configuration.ConfiguratorController
import capture.WhitePageEditor

/** The activity pauses: the white page notes that the engine will need its image again. */
class PauseWhitePageOp(private val whitePage: WhitePageEditor) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        whitePage.paused = true
    }
}
