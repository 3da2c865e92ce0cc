/*
 * Reports any Throwable through the app implementation, wrapped as a Result error.
 */
package app.configurator3

import errors.Result

object ErrorReporter : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        ConfiguratorApp.appImplementation.report(
            Result.wrap(throwable).error
        )
    }
}
