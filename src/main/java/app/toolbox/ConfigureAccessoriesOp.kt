package app.toolbox

import app.configuration.ConfiguratorController

/** Opens the configuration panel on the accessories of the selected configurations. */
class ConfigureAccessoriesOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val ids = p1.projectSession.configuration.selectedConfigurations().map { it.instanceId() }
        if (ids.isEmpty()) return
        toolbox.openConfigurator(ConfiguratorRequest(ConfiguratorRequest.Target.TARGET_ACCESSORIES, ids.first(), ids, false), false)
    }
}
