package app.toolbox

import app.configuration.ConfiguratorController
import app.configurator2.LayoutMode
import app.selection2.PoiSelectionHandler.SelectionMode
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType
import com.talrerel.osmose.core.model.objects.server.Zone

/**
 * Opens the configuration panel on the shades of the selected configurations: the first one's
 * structure zones, on their config targets (as a zone's point names them, so that a shade chosen
 * here stands where a theme's shade on the zone stands).
 */
class ConfigureShadesOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val configurations = p1.projectSession.configuration.selectedConfigurations()
        val ids = configurations.map { it.instanceId() }
        if (ids.isEmpty()) return
        val targets = configurations.first().structure().overridableTargets<Zone>(ModifiableType.SHADES).flatMap { it.configTargets() }
        val point = LayoutMode.ConfigPoint(SelectionMode.SHADE, -1L, emptyList(), targets)
        toolbox.openConfigurator(ConfiguratorRequest(ConfiguratorRequest.Target.TARGET_SHADES, ids.first(), ids, false, point), false)
    }
}
