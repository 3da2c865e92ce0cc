/*
 * Shows a message through the context when the context is a message host; any other context shows
 * nothing.
 */
package app.settings

import android.content.Context
import app.base.MessageHost
import app.messages.MessagePresenter

class TextMessagePresenter : MessagePresenter {
    override fun show(context: Context, message: String, toast: Boolean) {
        if (context is MessageHost) {
            context.showMessage(message, toast = toast)
        }
    }
}
