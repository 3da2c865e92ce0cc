/*
 * Loads the configurations for the mode and collects them all into one list, which
 * ConfigurationExportMapper then maps. Because of subscribeOn, the subscription and loading happen
 * on AppSchedulers.scheduler. Completion goes to ControllerAction and errors go to
 * ControllerCallback.
 */
package app.export

import app.configuration.ConfiguratorController
import app.reactive.AppSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ScriptStartAction(
    private val runner: ScreenshotScriptController,
    private val controller: ConfiguratorController,
    private val mode: ScreenshotScriptController.Mode,
) : () -> Disposable {
    override fun invoke(): Disposable =
        with(runner) { this@ScriptStartAction.controller.loadConfigurations(mode) }
            .toList()
            .map(ConfigurationExportMapper(runner, mode, 0))
            .ignoreElement()
            .subscribeOn(AppSchedulers.scheduler)
            .subscribe(ControllerAction(runner, controller, 0), ControllerCallback(runner, controller, 0))
}
