package app.configuration

import app.command.Commands
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import app.selection2.PoiSelectionHandler
import io.reactivex.rxjava3.disposables.Disposable
import n4.ValueSource

/**
 * Hands each configuration point touched in the 3D view (the POI controller's events) to the
 * controller (ControllerConsumer kind 7, which opens what the point offers); failures are logged
 * as warnings.
 */
class PoicSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable {
        val touches = ValueSource<PoiSelectionHandler.SelectionSnapshot> { listener ->
            Commands.subscribe(n4.e_2<PoiSelectionHandler.SelectionSnapshot> { listener.onNext(it) })
        }
        return RxUtils.toFlowable(touches).subscribe(ControllerConsumer(controller, 7), ControllerErrorConsumer(app, 3))
    }
}
