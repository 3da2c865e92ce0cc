package app.export

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 1 opens the project of the next configuration to shoot in the configurator; any other kind
 * receives the failure of an export or a report and reports it.
 */
class ControllerCallback(
    private val runner: ScreenshotScriptController,
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        if (kind == 1) {
            controller.openProject(value as Project)
        } else {
            runner.reportError(controller, value as Throwable)
        }
    }
}
