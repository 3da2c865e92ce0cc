package app.messages

import android.content.Context

/** Shows a short message to the user, as a toast when [toast] is set. */
interface MessagePresenter {
    fun show(context: Context, message: String, toast: Boolean)
}
