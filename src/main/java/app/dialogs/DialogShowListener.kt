/*
 * Runs when a ConfirmDialogFragment's AlertDialog appears. It makes the window focusable again by
 * clearing the flag set in onCreateDialog and pushing the new attributes to the window manager. It
 * then gives each button a DialogButtonListener carrying that button's index, and finally calls
 * the fragment's onDialogShown hook.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog

class DialogShowListener(private val fragment: ConfirmDialogFragment, private val alertDialog: AlertDialog) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        fragment.dialog?.window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            (fragment.requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).let {
                // updateViewLayout throws for a view that isn't attached to the window manager.
                if (decorView.isAttachedToWindow) {
                    it.updateViewLayout(decorView, attributes)
                }
            }
        }
        // Button index: 0 = positive, 1 = neutral, 2 = negative
        alertDialog
            .getButton(AlertDialog.BUTTON_POSITIVE)
            ?.setOnClickListener(DialogButtonListener(fragment, dialogInterface, 0))
        alertDialog
            .getButton(AlertDialog.BUTTON_NEUTRAL)
            ?.setOnClickListener(DialogButtonListener(fragment, dialogInterface, 1))
        alertDialog
            .getButton(AlertDialog.BUTTON_NEGATIVE)
            ?.setOnClickListener(DialogButtonListener(fragment, dialogInterface, 2))
        fragment.onDialogShown(alertDialog)
    }
}
