package app.configuration

import app.command.CommandQueue
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the accessory selected in the 3D view (its furniture and own id, -1 for none, as the POI
 * controller publishes them) to the controller (ControllerConsumer kind 4).
 */
class AccessorySelectionSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(CommandQueue.engine.roomEngine.freezePoi)
            .subscribe(ControllerConsumer(controller, 4), ControllerErrorConsumer(app, 5))
}
