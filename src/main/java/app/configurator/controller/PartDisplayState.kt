package app.configurator.controller

/**
 * Holds the display state of a part.
 */
internal class PartDisplayState {
    /**
     * Listeners.
     */
    @JvmField
    var registry: ListenerRegistry? = null
    /**
     * Current displayed state.
     */
    @JvmField
    var state = DisplayState.DISPLAYED

    /**
     * Passes [enabled] to every listener.
     */
    fun forceRelease(enabled: Boolean) {
        // With no registry, nothing is notified. The state field is left unchanged either way.
        registry?.let {
            for (listener in it.listeners) {
                listener.onToggle(enabled)
            }
        }
    }

    /**
     * Notifies every listener.
     */
    fun hidePart() {
        // Only notifies listeners. The caller must update state itself if it needs to.
        registry?.let {
            for (listener in it.listeners) {
                listener.onHide()
            }
        }
    }

    /**
     * Display state of the part.
     */
    enum class DisplayState {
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
