package app.streams

import app.configurator3.ConfiguratorApp
import errors.Result
import io.reactivex.rxjava3.functions.Consumer

/** Error sinks of the controller's streams. */
object StreamFunctions {
    /** Logs a failed load of the next furniture variant. */
    @JvmField
    val NEXT_CONFIGURATION: Consumer<Throwable> = Consumer { ConfiguratorApp.logController().log(Result.error(it).exception) }
}
