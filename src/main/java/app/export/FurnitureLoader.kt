/*
 * Loads the furniture items for a scope and maps each through a dispatch function, reporting only
 * completion and failure, with report numbers 5 and 8.
 */
package app.export

import app.configuration.ConfiguratorController
import app.settings2.DispatchFunction
import io.reactivex.rxjava3.functions.Function

class FurnitureLoader(
    private val controller: ScreenshotScriptController,
    private val configuration: ConfiguratorController,
    private val mode: ScreenshotScriptController.ScriptScope
) :
    () -> Any {

    override fun invoke(): Any {
        // ignoreElements drops the mapped values, so the mapping runs only for its effects and the
        // subscribers see just completion or an error.
        return (
            controller.loadFurnitures(configuration, mode)
                .map(DispatchFunction(controller) as Function<Any, Any>)
        ).ignoreElements()
            .subscribe(
                ReportTask(controller, configuration, 5),
                ReportConsumer(controller, configuration, 8)
            )
    }
}
