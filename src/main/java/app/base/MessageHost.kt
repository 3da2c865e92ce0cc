package app.base

/** A screen that can show a message to the user, as a toast when [toast] is set. */
interface MessageHost {
    fun showMessage(message: String, toast: Boolean = false)
}
