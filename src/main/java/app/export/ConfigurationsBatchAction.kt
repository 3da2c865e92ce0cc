/*
 * Starts a batch export when invoked. Configurations loaded for the mode are mapped to locations,
 * expanded through BatchFlatMap and passed to CsvAppender. Only completion or error reaches the
 * subscriber: ControllerAction handles completion and ControllerCallback handles errors. The
 * returned Disposable cancels the pipeline.
 */
package app.export

import app.configuration.ConfiguratorController
import app.mapping.LocationMappers
import io.reactivex.rxjava3.disposables.Disposable

class ConfigurationsBatchAction(
    private val runner: ScreenshotScriptController,
    private val controller: ConfiguratorController,
    private val mode: ScreenshotScriptController.Mode,
    private val forceReload: Boolean,
) : () -> Disposable {
    override fun invoke(): Disposable =
        with(runner) { this@ConfigurationsBatchAction.controller.loadConfigurations(mode) }
            .map(LocationMappers.LOCATIONS)
            .flatMapSingle(BatchFlatMap(mode, forceReload, 0))
            .map(CsvAppender(mode, runner, forceReload))
            .ignoreElements()
            .subscribe(
                ControllerAction(runner, controller, 1),
                ControllerCallback(runner, controller, 2),
            )
}
