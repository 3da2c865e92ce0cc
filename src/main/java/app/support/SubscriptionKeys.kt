package app.support

/** Keys of the controller's subscriptions that aren't one of its own tasks. */
object SubscriptionKeys {
    enum class Key {
        /** The load of the next or previous variant: a new one replaces the one under way. */
        NEXT_PREVIOUS_CONFIGURATION,
    }
}
