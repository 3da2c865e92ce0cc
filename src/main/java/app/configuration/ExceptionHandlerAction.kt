/*
 * Running this reports the stored exception to the screenshot controller's error callback and
 * ignores the configurator controller argument.
 */
package app.configuration

import kotlin.jvm.functions.Function1

class ExceptionHandlerAction(private val controller: ScreenshotController,
                             private val exception: Exception)
    : Function1<ConfiguratorController, Unit> {
    override fun invoke(configuratorController: ConfiguratorController) {
        controller.onScreenshotError(exception)
    }
}
