/*
 * Builds a confirm dialog whose arguments carry the destructive flag, title, message and positive
 * label, so the base class uses the destructive style when the flag is true. The negative label is
 * stored only when given; otherwise it falls back to Cancel.
 */
package app.dialogs

import android.os.Bundle

class DestructiveConfirmDialog: ConfirmDialogFragment() {
    companion object Factory {
        fun newInstance(isDestructive: Boolean, title: String, message: String, positiveText: String, negativeText: String? = null): DestructiveConfirmDialog {
            return DestructiveConfirmDialog().also {
                it.arguments = Bundle().apply {
                    putBoolean("DestructiveModeKey", isDestructive)
                    putString("TitleKey", title)
                    putString("MessageKey", message)
                    putString("PositiveTextKey", positiveText)
                    if (negativeText != null) {
                        putString("NegativeTextKey", negativeText)
                    }
                }
            }
        }
    }
}
