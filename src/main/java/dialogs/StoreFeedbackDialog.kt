package dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.dialogs.ConfirmDialogFragment

/**
 * The store feedback prompt. With NeedsConfirmationKey it first asks its confirmation message:
 * yes opens the link (UrlKey) and leaves only the final button, no and the neutral answer close it
 * at once. Without it, only the final step shows. Each closing answer goes to [positiveListener]
 * as the button that was pressed (the final button as positive).
 */
class StoreFeedbackDialog : ConfirmDialogFragment() {
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        confirmed = savedInstanceState?.getBoolean(CONFIRMED_KEY)
            ?: !arguments.getBoolean("NeedsConfirmationKey", false)
        messageText = arguments.getString("ConfirmationMessageKey", null)
        if (confirmed) {
            positiveText = arguments.getString("FinalButtonTextKey", null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CONFIRMED_KEY, confirmed)
    }

    override fun onDialogShown(dialog: AlertDialog) {
        if (confirmed) {
            showFinalStep(dialog)
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            if (confirmed) {
                close(dialog, DialogInterface.BUTTON_POSITIVE)
            } else {
                confirmed = true
                openLink()
                showFinalStep(dialog)
            }
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { close(dialog, DialogInterface.BUTTON_NEGATIVE) }
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener { close(dialog, DialogInterface.BUTTON_NEUTRAL) }
    }

    private fun showFinalStep(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.visibility = View.GONE
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.visibility = View.GONE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.text = requireArguments().getString("FinalButtonTextKey", null)
    }

    private fun openLink() {
        val url = requireArguments().getString("UrlKey", null)
        if (!url.isNullOrEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun close(dialog: DialogInterface, which: Int) {
        positiveListener?.invoke(dialog, which)
        dismiss()
    }

    private companion object {
        const val CONFIRMED_KEY = "ConfirmedKey"
    }
}
