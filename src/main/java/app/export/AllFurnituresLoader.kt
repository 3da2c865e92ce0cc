/*
 * Starts a load of all furniture items through the controller and subscribes three callbacks, each
 * built from the controller and its own number, returning whatever subscribe returns.
 */
package app.export

import app.configuration.ConfiguratorController

class AllFurnituresLoader(
    private val controller: ScreenshotScriptController,
    private val configuration: ConfiguratorController
) :
    () -> Any {

    override fun invoke(): Any {
        return controller.loadFurnitures(
            configuration,
            ScreenshotScriptController.ScriptScope.ALL_FURNITURES
        )
            .subscribe(
                ResultHandler(controller, 3),
                ReportConsumer(controller, configuration, 4),
                ReportTask(controller, configuration, 3)
            )
    }
}
