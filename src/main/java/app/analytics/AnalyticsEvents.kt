package app.analytics

/** The user actions that analytics counts. */
object AnalyticsEvents {

    enum class Action {
        RATING_GOOD,
        RATING_BAD,
        STORE_FEEDBACK_DECLINED
    }
}
