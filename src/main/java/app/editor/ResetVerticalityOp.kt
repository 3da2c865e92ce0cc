package app.editor

import app.command.Commands
import app.configuration.ConfiguratorController
import app.render2.RenderModeManager
import editing.YUpEditorMode

/** The Y-up editor forgets its result: verticality is edited again from the start. */
object ResetVerticalityOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (!Commands.isReady()) return
        val mode = RenderModeManager.getMode<app.mode.RenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_Y_UP_EDITION) as YUpEditorMode
        mode.editor.lastResult = null
    }
}
