/*
 * Loads the furniture items for a scope and maps each through a configuration export mapper. The
 * elements are then ignored, so only completion and failure reach the report task and the report
 * consumer.
 */
package app.export

import app.configuration.ConfiguratorController

class FurnitureObservableFactory(
    private val controller: ScreenshotScriptController,
    private val configuration: ConfiguratorController,
    private val mode: ScreenshotScriptController.ScriptScope
) :
    () -> Any {

    override fun invoke(): Any {
        return (
            controller.loadFurnitures(configuration, mode)
                .map(ConfigurationExportMapper(controller, mode, 1))
        ).ignoreElements()
            .subscribe(
                ReportTask(controller, configuration, 2),
                ReportConsumer(controller, configuration, 3)
            )
    }
}
