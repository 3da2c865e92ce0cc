package app.util

/** Checks the password typed in a password dialog, and is told when it is accepted. */
interface PasswordValidator {
    fun isPasswordCorrect(password: CharSequence?): Boolean

    fun onPasswordAccepted(key: Any)
}
