package app.configurator

import analytics.AnalyticsListener

/**
 * Every callback is ignored, so events, state and user changes are dropped.
 */
class NoOpAnalyticsListener : AnalyticsListener {

    override fun onEvent(event: String?, parameters: String?) = Unit

    override fun onStateChanged(state: AnalyticsListener.State?) = Unit

    override fun onUserIdChanged(userId: String?) = Unit
}
