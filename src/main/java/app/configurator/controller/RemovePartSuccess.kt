package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.parts.PartRemovalContext
import app.session.ProjectSession.CacheEvent
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * The accessory [part] left the 3D scene: it leaves the configuration too, the removal is
 * recorded, and the project's listener hears of the changed configuration.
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
            scope.projectSession.updater.refresh(scope.projectSession.configuration.project, updated = listOf(context.configuration))
            model.setLoadingState(ConfiguratorModel.LoadState.LOADED)
        }
    }
}
