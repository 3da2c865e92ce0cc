package dialogs

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.dialogs.ConfirmDialogFragment

/**
 * A title, a message and a spinning progress bar, shown while the configurator works. It has no
 * button, unless it was made with a cancel button, which only closes it.
 */
class WaitingDialogFragment : ConfirmDialogFragment() {

    override fun configureBuilder(builder: AlertDialog.Builder) {
        builder.setView(ProgressBar(requireActivity()))
        if (requireArguments().getBoolean("CancelButtonKey", false)) {
            builder.setNegativeButton(negativeText, null)
        }
    }

    companion object Factory {
        fun newInstance(title: String, message: String): WaitingDialogFragment = create(title, message, false)

        fun create(title: String, message: String, cancelButton: Boolean): WaitingDialogFragment =
            WaitingDialogFragment().also {
                it.arguments = Bundle().apply {
                    putString("TitleKey", title)
                    putString("MessageKey", message)
                    putBoolean("CancelButtonKey", cancelButton)
                }
            }
    }
}
