package app.rating

/** Moves the rating prompt to [step] (one of StateFlag's STEP_ values). */
class RatingUpdate(private val step: Int) : (StateFlag.State) -> Unit {
    override fun invoke(state: StateFlag.State) {
        state.step = step
    }
}
