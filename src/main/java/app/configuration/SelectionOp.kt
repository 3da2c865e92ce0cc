package app.configuration

import app.configurator2.LayoutMode
import app.selection2.PoiSelectionHandler
import app.toolbox.ConfiguratorRequest
import app.toolbox.ToolboxController

/**
 * A configuration point touched in the 3D view: its configuration ([PoiSelectionHandler.SelectionSnapshot.rootId])
 * is selected, and the configuration panel opens on what the point offers: its shades, or the
 * accessories to add or to put in place of the one there.
 */
class SelectionOp(
    private val toolbox: ToolboxController,
    private val snapshot: PoiSelectionHandler.SelectionSnapshot,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val ids = listOf(snapshot.rootId)
        controller.projectSession.select(ids, true)
        val target = when (snapshot.mode) {
            PoiSelectionHandler.SelectionMode.SHADE -> ConfiguratorRequest.Target.TARGET_SHADES
            PoiSelectionHandler.SelectionMode.ADD, PoiSelectionHandler.SelectionMode.REPLACE ->
                ConfiguratorRequest.Target.TARGET_ACCESSORIES
            else -> return
        }
        val replace = snapshot.mode == PoiSelectionHandler.SelectionMode.REPLACE
        val point = LayoutMode.ConfigPoint(snapshot.mode, snapshot.parentId, snapshot.labels, snapshot.items)
        toolbox.openConfigurator(ConfiguratorRequest(target, snapshot.rootId, ids, replace, point), true)
    }
}
