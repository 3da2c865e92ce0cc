package app.settings2

import errors.Result
import io.reactivex.functions.Consumer

/** Shows the message of a project job's error, while the controller's activity is there. */
class ErrorHandlerCallback(private val owner: CatalogScreen) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (owner.attached) owner.activity.showMessage(Result.error(throwable).error.message)
    }
}
