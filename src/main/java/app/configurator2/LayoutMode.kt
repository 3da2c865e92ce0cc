package app.configurator2

import app.selection2.PoiSelectionHandler.SelectionMode
import java.io.Serializable

/**
 * What a part chooser is opened on: a configuration ([id]) and its instances, the kind of
 * target, which part kinds the target list keeps, and the config point when opened from a POI.
 */
class LayoutMode(
    val id: Long,
    val instanceIds: List<Long>,
    val type: TargetType,
    val filter: Filter = Filter(true, true),
    val point: ConfigPoint? = null,
) : Serializable {
    enum class TargetType {
        TARGET_IN_APP_CONFIG,
        TARGET_ACCESSORIES_IN_APP_CONFIG,
        TARGET_SHADES_IN_APP_CONFIG,
        TARGET_THEMES,
        TARGET_CONFIG_POINT,
        TARGET_CONFIG_POINT_ACCESSORIES,
        TARGET_CONFIG_POINT_SHADES,
    }

    /** Whether accessory targets and shade targets are kept. */
    class Filter(
        val includeAccessories: Boolean,
        val includeShades: Boolean,
    ) : Serializable

    /**
     * A config point: its location names and targets pair up by index; [accessoryId] is -1 for
     * the structure itself.
     */
    class ConfigPoint(
        val mode: SelectionMode,
        val accessoryId: Long,
        val names: List<String>,
        val targets: List<String>,
        val useIncrementalLocators: Boolean = false,
    ) : Serializable
}
