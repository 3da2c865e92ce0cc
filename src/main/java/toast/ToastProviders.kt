package toast

import app.messages.MessagePresenter
import app.settings.TextMessagePresenter

/** Shows the configurator's messages; null falls back to a plain Android toast. */
var toastProvider: MessagePresenter? = TextMessagePresenter()
