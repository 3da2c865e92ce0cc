package analytics

/** Sends one of the app's [AnalyticsListener.Event]s through an [EventBus]. */
object EventSender {
    @JvmStatic
    @JvmOverloads
    fun send(bus: EventBus, event: AnalyticsListener.Event, parameters: String? = null) {
        bus.send(event.name, parameters)
    }
}
