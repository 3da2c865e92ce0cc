package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.parts.PartRemovalContext
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * The accessory [part] could not leave the 3D scene: the error goes through the loader's error
 * handling, with the removal's source and callback.
 */
internal class RemovePartFailure(
    private val model: ConfiguratorModel,
    private val scope: ControllerScope,
    private val context: PartRemovalContext,
    private val part: BasePart<*, *>
) : Commands.ErrorListener {
    override fun onError(e: Exception) {
        scope.runOnUiThread {
            model.handleLoadError(
                scope, e, context.configuration.instanceId(), listOf(part), context.source, context.callback
            )
        }
    }
}
