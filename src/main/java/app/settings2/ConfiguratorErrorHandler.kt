package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.controller.error.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer

/**
 * An error of a configurator load started from the activity: handed to [handler] as an error to
 * show, with the throwable's message, or the generic one.
 */
class ConfiguratorErrorHandler(
    private val handler: (ErrorBuilder.TalrerelError) -> Unit,
    private val activity: BaseActivity
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handler(ErrorBuilder.TalrerelError(throwable.localizedMessage ?: activity.getString(R.string.error_generic), throwable))
    }
}
