package app.settings2

import io.reactivex.rxjava3.functions.Action

/**
 * Ends a value-source subscription when the stream that bridges it is cancelled.
 */
class SubscriptionCanceller(private val subscription: n4.b_2) : Action {
    override fun run() {
        subscription.dispose()
    }
}
