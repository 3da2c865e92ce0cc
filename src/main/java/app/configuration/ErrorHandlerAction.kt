/*
 * Running this forwards the stored throwable to the screenshot controller's error callback and
 * ignores the configurator controller argument.
 */
package app.configuration

import kotlin.jvm.functions.Function1

class ErrorHandlerAction(private val controller: ScreenshotController,
                         private val error: Throwable)
    : Function1<ConfiguratorController, Unit> {
    override fun invoke(configuratorController: ConfiguratorController) {
        controller.onScreenshotError(error)
    }
}
