package app.configuration

import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable
import logging.ErrorReporter

/** Logs the errors the 3D engine reports (its failed commands) in the app's log. */
class ExceptionsSubscription(private val app: AppImplementation) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(ErrorReporter.errors).subscribe(ControllerErrorConsumer(app, 0), ControllerErrorConsumer(app, 1))
}
