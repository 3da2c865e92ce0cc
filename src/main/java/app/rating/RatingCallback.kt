package app.rating

import kotlin.jvm.internal.Ref

/** Decides whether the rating dialog shows now: it does once the postponement is over. */
class RatingCallback(private val isShown: Ref.BooleanRef) : (StateFlag.State) -> Unit {
    override fun invoke(state: StateFlag.State) {
        isShown.element = state.step == StateFlag.STEP_RATING && System.currentTimeMillis() >= state.nextPrompt
    }
}
