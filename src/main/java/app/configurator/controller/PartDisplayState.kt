package app.configurator.controller

/**
 * Holds the display state of a part.
 */
class PartDisplayState {
    /**
     * Listeners.
     */
    @JvmField
    var listeners: ListenerRegistry? = null
    /**
     * Current displayed state.
     */
    @JvmField
    var state = State.DISPLAYED

    /**
     * Passes [enabled] to every listener.
     */
    fun forceRelease(enabled: Boolean) {
        // With no registry, nothing is notified. The state field is left unchanged either way.
        listeners?.let {
            for (listener in it.panelListeners) {
                listener.onToggle(enabled)
            }
        }
    }

    /**
     * Notifies every listener.
     */
    fun hidePart() {
        // Only notifies listeners. The caller must update state itself if it needs to.
        listeners?.let {
            for (listener in it.panelListeners) {
                listener.onHide()
            }
        }
    }

    /**
     * Shows the part again: the state becomes DISPLAYED and every listener is told it is open.
     */
    fun show() {
        state = State.DISPLAYED
        listeners?.let {
            for (listener in it.panelListeners) {
                listener.onOpen()
            }
        }
    }

    /**
     * Display state of the part.
     */
    enum class State {
        /**
         * Hidden state.
         */
        HIDDEN,
        /**
         * Shown.
         */
        DISPLAYED,
        /**
         * Forced to be displayed.
         */
        FORCE_DISPLAYED
    }
}
