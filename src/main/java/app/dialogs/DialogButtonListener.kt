package app.dialogs

import android.content.DialogInterface
import android.view.View

/**
 * Click on one of the dialog's buttons (0 = positive, 1 = neutral, 2 = negative): hands the
 * button to the fragment's listener and closes the dialog. The positive button first needs the
 * fragment's input to be valid.
 */
class DialogButtonListener(
    private val fragment: ConfirmDialogFragment,
    private val dialog: DialogInterface,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (index == 0 && !fragment.isValid()) {
            return
        }
        val which =
            when (index) {
                0 -> DialogInterface.BUTTON_POSITIVE
                1 -> DialogInterface.BUTTON_NEUTRAL
                else -> DialogInterface.BUTTON_NEGATIVE
            }
        fragment.positiveListener?.invoke(dialog, which)
        fragment.dismiss()
    }
}
