package app.toolbox

import app.configurator2.LayoutMode
import app.selection2.PoiSelectionHandler.SelectionMode

/** What the configuration panel is opened on: a [target] kind for [targetId] among [ids]. */
data class ConfiguratorRequest(
    val target: Target,
    val targetId: Long,
    val ids: List<Long>,
    val replace: Boolean,
    /** The config point the request comes from; none for the toolbox's buttons (the structure's parts). */
    val point: LayoutMode.ConfigPoint? = null,
) {
    enum class Target { TARGET_THEMES, TARGET_ACCESSORIES, TARGET_SHADES }

    /**
     * What the part chooser opens on for an accessories or shades request: the request's config
     * point; for the toolbox's buttons, the structure's shades (an accessories request without a
     * point names no location, so it opens nothing).
     */
    fun layoutMode(): LayoutMode? {
        val shades = target == Target.TARGET_SHADES
        val point = point ?: if (shades) LayoutMode.ConfigPoint(SelectionMode.SHADE, -1L, emptyList(), emptyList()) else return null
        return LayoutMode(
            targetId, ids,
            if (shades) LayoutMode.TargetType.TARGET_CONFIG_POINT_SHADES else LayoutMode.TargetType.TARGET_CONFIG_POINT_ACCESSORIES,
            point = point,
        )
    }
}
