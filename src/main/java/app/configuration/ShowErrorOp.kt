/*
 * Shows a screenshot failure through the app's error reporter, then dismisses all dialogs through
 * ResetEditorOp.
 */
package app.configuration

import app.configurator3.ConfiguratorApp
import errors.Result.ResultFactory

class ShowErrorOp(private val owner: ScreenshotController) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        ConfiguratorApp.errorReporter().show(ResultFactory.failure(p1))
        owner.runOp(ResetEditorOp)
    }
}
