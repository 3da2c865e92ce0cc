/*
 * Adapts an activity into a one-argument function, so error callbacks can forward each error to
 * that activity's onError handler.
 */
package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.core.controller.error.ErrorBuilder

class ActivityErrorHandler(private val activity: BaseActivity) : Function1<ErrorBuilder.TalrerelError, Unit> {
    override fun invoke(e: ErrorBuilder.TalrerelError) {
        activity.onError(e)
    }
}
