package app.toolbox

import app.configuration.ConfiguratorController

/** Opens the configuration panel on the shades of the selected configurations. */
class ConfigureShadesOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val ids = p1.projectSession.configuration.selectedConfigurations().map { it.instanceId() }
        if (ids.isEmpty()) return
        toolbox.openConfigurator(ConfiguratorRequest(ConfiguratorRequest.Target.TARGET_SHADES, ids.first(), ids, false), false)
    }
}
