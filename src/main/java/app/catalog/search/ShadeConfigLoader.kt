package app.catalog.search

import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import java.util.concurrent.Callable

/**
 * Reads whether the shades of the dressing [dressingId] can be chosen: they can when shades are
 * linked to the dressing (dressing_shade_links). The layer's cache keeps the answer.
 */
class ShadeConfigLoader(
    private val loader: AccessoryLoader,
    private val dressingId: Long,
) : Callable<ShadeConfig> {
    override fun call(): ShadeConfig =
        loader.manager.store.sql()
            .query("SELECT COUNT(*) FROM dressing_shade_links WHERE dressing_id = ?", listOf(dressingId))
            .use { cursor ->
                if (cursor.moveToNext() && cursor.getLong(0) > 0) ShadeConfig.CONFIGURABLE else ShadeConfig.NO_CONFIG
            }
}
