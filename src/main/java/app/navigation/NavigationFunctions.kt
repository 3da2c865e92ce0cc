package app.navigation

import app.configurator3.ConfiguratorApp
import errors.Result
import io.reactivex.rxjava3.functions.Consumer

/** Error sinks of the product navigation. */
object NavigationFunctions {
    /** Logs a failed load of the previous furniture variant. */
    @JvmField
    val PREVIOUS_CONFIGURATION: Consumer<Throwable> = Consumer { ConfiguratorApp.logController().log(Result.error(it).exception) }
}
