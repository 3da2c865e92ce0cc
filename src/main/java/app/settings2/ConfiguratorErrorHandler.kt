package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.controller.error.ErrorBuilder
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Consumer

/**
 * An error of a configurator load started from the activity: handed to [handler] as an error to
 * show, with the throwable's message, or the generic one.
 */
class ConfiguratorErrorHandler(
    private val handler: (ErrorBuilder.TalrerelError) -> Unit,
    private val activity: BaseActivity
) : Consumer<Throwable> {
    /** An error of [controller]'s work on [project]: shown on its screen, the project attached. */
    constructor(controller: ConfiguratorAccess, project: Project) : this({
        controller.activity.showError(errors.Result.fromThrowable(it.cause()).also { result -> result.add(listOf(project)) }.error)
    }, controller.activity)

    override fun accept(throwable: Throwable) {
        handler(ErrorBuilder.TalrerelError(throwable.localizedMessage ?: activity.getString(R.string.error_generic), throwable))
    }
}
