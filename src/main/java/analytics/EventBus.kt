package analytics

/**
 * The app's analytics channel: events and user changes go to the one registered
 * [AnalyticsListener]; without a listener they are dropped.
 */
class EventBus {
    var listener: AnalyticsListener? = null

    /** Hands a named event with its parameters to the listener. */
    fun send(event: String, parameters: String?) {
        listener?.onEvent(event, parameters)
    }

    companion object {
        @JvmStatic
        val instance = EventBus()

        @JvmStatic
        fun instance(): EventBus = instance
    }
}
