/*
 * Function object that passes each error it receives to the onError method of the activity given
 * at construction.
 */
package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity as OsmoseActivity
import com.talrerel.osmose.core.controller.error.ErrorBuilder

internal class ErrorHandlerRef(private val receiver: OsmoseActivity) : (ErrorBuilder.TalrerelError) -> Unit {
    override fun invoke(e: ErrorBuilder.TalrerelError) {
        receiver.onError(e)
    }
}
