/*
 * Reacts to the store mode switch. Turning it on opens a non-cancelable password dialog, with the
 * owner as password callback and owner.storeModeCancelListener as its positive listener. Turning
 * it off calls applyStoreMode(false) at once.
 */
package app.settings2

import android.widget.CompoundButton
import com.talrerel.osmose.android.stresslessconsumers.R
import app.dialogs.PasswordDialog
import app.resources.ResourceStrings

internal class PasswordToggleListener(private val owner: SettingsController) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, checked: Boolean) {
        if (checked) {
            val title = ResourceStrings.getFragmentString(owner, R.string.unlock_store_mode)
            val message = ResourceStrings.getFragmentString(owner, R.string.please_enter_password_store_mode)
            val buttonText = ResourceStrings.getFragmentString(owner, R.string.unlock)
            val dialogType = SettingsController.DialogTag.PASSWORD_STORE_MODE
            val dialog = PasswordDialog.newInstance(title, message, buttonText, dialogType)
            dialog.setCancelable(false)
            dialog.passwordCallback = owner
            dialog.positiveListener = owner.storeModeCancelListener
            val activity = owner.activity!!
            // The tag comes from DialogTag.tag(owner), and owner.activity!! throws when the owner
            // has no activity.
            dialog.show(activity.supportFragmentManager, dialogType.tag(owner))
        } else {
            owner.applyStoreMode(false)
        }
    }
}
