package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.parts.PartRemovalContext
import app.session.ProjectSession.CacheEvent
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * The accessory [part] left the 3D scene: it leaves the configuration too, and the removal is
 * recorded.
 */
internal class RemovePartSuccess(
    private val model: ConfiguratorModel,
    private val scope: ControllerScope,
    private val context: PartRemovalContext,
    private val part: BasePart<*, *>
) : Commands.FinishListener {
    override fun onFinish() {
        scope.runOnUiThread {
            context.partRegistry.removePart(part)
            scope.projectSession.record(CacheEvent.FINISH_CACHE_UNLOADING, context.configuration, part, context.model)
            model.setLoadingState(ConfiguratorModel.LoadState.LOADED)
        }
    }
}
