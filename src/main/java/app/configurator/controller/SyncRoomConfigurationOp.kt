/*
 * Keeps the toolbox room configuration in step with the session's mode. When the mode displays
 * room configurations and one is hidden, a copy of it is added to the scope. Otherwise, an
 * existing room configuration gets a query command for its instance id, with two callbacks built
 * from the scope and the model.
 */
package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.configuration.ControllerActionHandler as ScopeCallback
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * Update room configuration in toolbox.
 */
internal class SyncRoomConfigurationOp(
    private val model: ConfiguratorModel
) : (ControllerScope) -> Unit {
    override fun invoke(scope: ControllerScope) {
        if (scope.projectSession.mode.displayRoomConfiguration()) {
            // try to add back room if missing
            if (scope.projectSession.toolbox.content.hasHiddenRoomConfiguration()) {
                // The !! relies on roomConfiguration(true) returning a value whenever
                // hasHiddenRoomConfiguration is true.
                val configuration: Configuration =
                    scope.projectSession.toolbox.content.roomConfiguration(true)!!
                scope.addConfigurations(
                    listOf(configuration.copy())
                )
            }
        } else {
            // When roomConfiguration(false) returns null, nothing is queued.
            scope.projectSession.toolbox.content.roomConfiguration(false)?.let {
                Commands.addQueryCommand(
                    null,
                    it.instanceId(),
                    -1L,
                    false,
                    ScopeCallback(scope, 4),
                    ModelScopeCallback(model, scope, 2)
                )
            }
        }
    }
}
