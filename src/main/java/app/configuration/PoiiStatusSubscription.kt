package app.configuration

import app.command.CommandQueue
import app.configuration2.RxUtils
import app.configurator3.AppImplementation
import io.reactivex.rxjava3.disposables.Disposable

/** Shows the information points' flag as on while the 3D view is in info mode, off when it leaves it. */
class PoiiStatusSubscription(
    private val app: AppImplementation,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        RxUtils.toFlowable(CommandQueue.engine.roomEngine.followVC.activeChanges)
            .subscribe({ active -> controller.toolboxManager.setPoiiEnabled(active) }, ControllerErrorConsumer(app, 4))
}
