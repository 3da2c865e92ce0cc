package app.export

import io.reactivex.rxjava3.functions.Consumer

/**
 * The error callback of a script's background job; kind 1 (the delayed next step) logs the error,
 * any other kind (a project load) reports it to the configurator.
 */
class RunnerCallback(private val runner: ScreenshotScriptController, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (kind == 1) {
            runner.logError(error)
        } else {
            runner.report(LoadErrorHandler(runner, error))
        }
    }
}
