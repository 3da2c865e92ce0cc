package app.configuration

import app.command.CommandQueue
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the configurations selected in the 3D view (their instance ids, as the scene's selection
 * publishes them) to the controller (ControllerConsumer kind 3).
 */
class SelectionSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(CommandQueue.engine.scene.floorManager.idSnapshot)
            .subscribe(ControllerConsumer(controller, 3), ControllerErrorConsumer(app, 1))
}
