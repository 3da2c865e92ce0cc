package app.rating

import app.configuration3.Preferences
import datalayer.DataLayerManager
import feedback.ModeDialog
import java.util.concurrent.TimeUnit

/**
 * Where the rating prompt stands, kept in the preferences: the step (ask for a rating, ask for
 * store feedback, or done) and the time before which no prompt shows.
 */
object StateFlag {
    const val STEP_RATING = 0
    const val STEP_DONE = 1
    const val STEP_FEEDBACK = 2

    /** The stored state that [update] hands to its block. */
    class State(var step: Int, var nextPrompt: Long)

    /** The dialog that the next prompt shows, or null when none is due. */
    fun pendingDialog(): ModeDialog? {
        val state = load()
        if (System.currentTimeMillis() < state.nextPrompt) return null
        return when (state.step) {
            STEP_RATING -> ModeDialog.APP_RATING
            STEP_FEEDBACK -> ModeDialog.STORE_FEEDBACK
            else -> null
        }
    }

    /** Shows no prompt before [days] days from now. */
    fun postpone(days: Int) = update { it.nextPrompt = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong()) }

    /** Runs [block] on the stored state, then stores it. */
    fun update(block: (State) -> Unit) {
        val state = load()
        block(state)
        val preferences = DataLayerManager.preferences()
        preferences.putInt(Preferences.Key.RATING_STATE, state.step)
        preferences.putLong(Preferences.Key.RATING_NEXT_PROMPT, state.nextPrompt)
    }

    private fun load(): State {
        val preferences = DataLayerManager.preferences()
        return State(
            preferences.getInt(Preferences.Key.RATING_STATE, STEP_RATING),
            preferences.getLong(Preferences.Key.RATING_NEXT_PROMPT, 0L),
        )
    }
}
