/*
 * A confirm dialog that asks for a password. configureBuilder inflates an input field into the
 * dialog, and isValid checks the field's text with the PasswordValidator the caller set. On
 * success it clears the field's error and hands the dialog's key to the validator; otherwise it
 * shows the login failure message on the field.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.util.PasswordValidator
import com.talrerel.osmose.android.stresslessconsumers.R
import java.io.Serializable

internal class PasswordDialog : ConfirmDialogFragment() {
    private var passwordInput: EditText? = null
    var passwordCallback: PasswordValidator? = null

    override fun resetListeners() {
        super.resetListeners()
        passwordCallback = null
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        LayoutInflater.from(activity).inflate(R.layout.dialog_password, null, false).also { content ->
            passwordInput = content.findViewById<View>(R.id.fragment_password_dialog_input) as EditText
            builder.setView(content)
        }
    }

    override fun isValid(): Boolean =
            if (passwordCallback?.isPasswordCorrect(passwordInput?.text) == true) {
                passwordInput?.error = null
                // The key must be in the arguments, and newInstance always stores one.
                passwordCallback?.onPasswordAccepted(getDialogKey()!!)
                true
            }
            else {
                passwordInput?.error = getString(R.string.sentence_fail_login)
                false
            }

    companion object Factory {
        fun newInstance(title: String, message: String, positiveText: String?, key: Serializable) = PasswordDialog().also {
            it.arguments = Bundle().apply {
                putSerializable("DialogKey", key)
                putBoolean("DestructiveModeKey", false)
                putString("TitleKey", title)
                putString("MessageKey", message)
                putString("PositiveTextKey", positiveText)
            }
        }
    }
}
