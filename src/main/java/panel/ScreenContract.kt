package panel

import app.configurator.controller.DialogController
import functional.FormData

/** The configurator screen as the app reaches it while it is bound (see binding.ScreenBinding). */
interface ScreenContract {
    /** Leaves the screen. */
    fun exit()

    /** Shows the dialog of [type] on the screen's activity; [callback] runs once it is closed. */
    fun showDialog(type: DialogController.DialogType, callback: FormData?)

    /** Closes the dialog of [type], if it is shown. */
    fun dismissDialog(type: DialogController.DialogType)
}
