package app.configuration

import app.command.CommandQueue
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the AR view finder's steps (the index of the guidance the view shows) to the AR display
 * (ControllerConsumer kind 5).
 */
class ViewFinderSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(CommandQueue.engine.arState.viewFinderSteps)
            .subscribe(ControllerConsumer(controller, 5), ControllerErrorConsumer(app, 6))
}
