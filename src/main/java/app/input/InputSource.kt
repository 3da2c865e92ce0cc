package app.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The clicks on the 3D scene that hit nothing: true when the user made the click, false when the
 * view made it (a selection dropped by the scene). The scene posts them; the configurator collects
 * them while it is displayed.
 */
class InputSource private constructor() {
    private val clicks = MutableSharedFlow<Boolean>(extraBufferCapacity = 16)

    fun clicks(): Flow<Boolean> = clicks.asSharedFlow()

    /** Tells the collectors of a click on the empty scene; dropped when they lag 16 clicks behind. */
    fun postClick(byUser: Boolean) {
        clicks.tryEmit(byUser)
    }

    companion object {
        private val instance = InputSource()

        @JvmStatic
        fun instance(): InputSource = instance
    }
}
