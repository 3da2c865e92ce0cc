package analytics

/** The project events the app tracks. */
object TrackedEvents {
    enum class Type {
        CREATE_PROJECT,
    }
}

/** Sends a tracked project event without parameters. */
fun EventBus.track(type: TrackedEvents.Type) = send(type.name, null)
