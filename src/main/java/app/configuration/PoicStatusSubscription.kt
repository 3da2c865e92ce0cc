package app.configuration

import app.command.CommandQueue
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Opens the toolbox while a configuration point is focused in the 3D view, and closes it when the
 * focus is released (ControllerConsumer kind 9).
 */
class PoicStatusSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(CommandQueue.engine.roomEngine.focus.pendingFlag)
            .subscribe(ControllerConsumer(controller, 9), ControllerErrorConsumer(app, 3))
}
