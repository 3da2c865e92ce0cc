package dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.configurator3.ConfiguratorApp
import app.dialogs.ConfirmDialogFragment
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent as Input
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The app rating prompt, in two steps. It first asks whether the app is liked (the TEST answers);
 * a yes then asks for a store rating (the ACTION answers), a no for feedback (the UNHAPPY
 * answers). Each answer goes to the configurator as an input; the configurator decides what
 * follows, and the dialog closes after the second step's answer or a "later" in the first.
 */
class RatingDialog : ConfirmDialogFragment() {
    private var step = STEP_TEST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        step = savedInstanceState?.getInt(STEP_KEY, STEP_TEST) ?: STEP_TEST
        positiveText = getString(R.string.yes)
        negativeText = getString(R.string.no)
        neutralText = getString(R.string.rating_later)
        messageText = getString(MESSAGES[step])
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.rating_title)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STEP_KEY, step)
    }

    override fun onDialogShown(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { answer(dialog, 0) }
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener { answer(dialog, 1) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { answer(dialog, 2) }
    }

    /** [button]: 0 = yes, 1 = later, 2 = no. */
    private fun answer(dialog: AlertDialog, button: Int) {
        val input = INPUTS[step][button]
        if (step == STEP_TEST && button != 1) {
            // The liked answer picks the second step; the dialog stays open for it.
            step = if (button == 0) STEP_ACTION else STEP_UNHAPPY
            messageText = getString(MESSAGES[step])
            dialog.setMessage(messageText)
        } else {
            dismiss()
        }
        ConfiguratorApp.configurator().onInput(input)
    }

    private companion object {
        const val STEP_KEY = "RatingStepKey"
        const val STEP_TEST = 0
        const val STEP_ACTION = 1
        const val STEP_UNHAPPY = 2
        val MESSAGES = intArrayOf(R.string.rating_test_message, R.string.rating_action_message, R.string.rating_unhappy_message)
        val INPUTS = arrayOf(
            arrayOf(Input.RATING_TEST_ACCEPT, Input.RATING_TEST_LATER, Input.RATING_TEST_DECLINE),
            arrayOf(Input.RATING_ACTION_ACCEPT, Input.RATING_ACTION_LATER, Input.RATING_ACTION_DECLINE),
            arrayOf(Input.RATING_UNHAPPY_ACCEPT, Input.RATING_UNHAPPY_LATER, Input.RATING_UNHAPPY_DECLINE),
        )
    }
}
