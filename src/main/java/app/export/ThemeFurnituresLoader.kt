/*
 * Loads the furniture items of themes for the given scope with the flag set to true, and
 * subscribes three callbacks numbered 4, 7 and 4.
 */
package app.export

import app.configuration.ConfiguratorController

class ThemeFurnituresLoader(
    private val controller: ScreenshotScriptController,
    private val configuration: ConfiguratorController,
    private val mode: ScreenshotScriptController.ScriptScope
) :
    () -> Any {

    override fun invoke(): Any {
        return controller.loadThemeFurnitures(configuration, mode, true)
            .subscribe(
                ResultHandler(controller, 4),
                ReportConsumer(controller, configuration, 7),
                ReportTask(controller, configuration, 4)
            )
    }
}
