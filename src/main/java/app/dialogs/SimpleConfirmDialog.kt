/*
 * Builds a confirm dialog with only a positive button: CancelButtonKey is stored as false, so the
 * base class adds no negative button, and no DialogKey or destructive flag is set.
 */
package app.dialogs

import android.os.Bundle

class SimpleConfirmDialog: ConfirmDialogFragment() {
    companion object Factory {
        fun newInstance(title: String?, message: String?, positiveText: String?): SimpleConfirmDialog {
            return SimpleConfirmDialog().also {
                it.arguments = Bundle().apply {
                    putString("TitleKey", title)
                    putString("MessageKey", message)
                    putString("PositiveTextKey", positiveText)
                    putBoolean("CancelButtonKey", false)
                }
            }
        }
    }
}
