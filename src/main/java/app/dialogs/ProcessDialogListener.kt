package app.dialogs

/**
 * Posted to the UI thread once a [ProcessingDialog]'s state and result message are set: kind 0
 * after an error, kind 1 with results; both redraw the dialog for its new state.
 */
internal class ProcessDialogListener(private val dialog: ProcessingDialog, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0, 1 -> dialog.updateViews()
        }
    }
}
