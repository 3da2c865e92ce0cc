package handlers

import android.content.DialogInterface
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent as Input

/*
 * The button listeners of the configurator's dialogs (see DialogShower). They hold no state, so
 * a dialog restored after its activity was recreated can be given the same one again. The
 * dialog closes itself after each click (DialogButtonListener).
 */

/** The furniture limit warning: its OK button only closes it. */
object MaxConfigReachedListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) = Unit
}

/** The "project saved" message: its OK button only closes it. */
object ProjectSavedListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) = Unit
}

/**
 * Asked when the configurator closes on changes that no project holds: save creates the
 * project, close leaves without one.
 */
object ProjectCreationListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> ConfiguratorApp.configurator().onInput(Input.PROJECT_CREATE)
            DialogInterface.BUTTON_NEGATIVE -> ConfiguratorApp.configurator().onInput(Input.PROJECT_SAVING_DENIED)
        }
    }
}

/**
 * Asked when the configurator closes on unsaved changes of a saved project: save stores them
 * and closes, close leaves without them.
 */
object ProjectSavingListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        val configurator = ConfiguratorApp.configurator()
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                configurator.onInput(Input.PROJECT_SAVE)
                configurator.close(true)
            }
            DialogInterface.BUTTON_NEGATIVE -> configurator.onInput(Input.PROJECT_SAVING_DENIED)
        }
    }
}

/** The store feedback prompt: no declines it, the other answers finish it. */
object StoreFeedbackListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        ConfiguratorApp.configurator().onInput(
            if (which == DialogInterface.BUTTON_NEGATIVE) Input.STORE_FEEDBACK_DECLINE else Input.STORE_FEEDBACK_FINISH
        )
    }
}
