package analytics

/**
 * Receives the app's analytics: named events with their parameters, state changes and the
 * current user id.
 */
interface AnalyticsListener {
    fun onEvent(event: String?, parameters: String?)

    fun onStateChanged(state: State?)

    fun onUserIdChanged(userId: String?)

    /** The events the app sends by kind. */
    enum class Event {
        SEND_QUOTE,
        SEND_WEB_FORM,
    }

    /** The state reported through [onStateChanged]; no caller names a value yet. */
    enum class State
}
