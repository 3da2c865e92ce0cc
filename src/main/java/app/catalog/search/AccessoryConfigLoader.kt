package app.catalog.search

import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig
import java.util.concurrent.Callable

/**
 * Reads whether the accessories of the assembly [assemblyId] can be chosen: they can when at least
 * one accessory is linked to one of its locations. The layer's cache keeps the answer.
 */
class AccessoryConfigLoader(
    private val loader: AssemblyThemes,
    private val assemblyId: Long,
) : Callable<AccessoryConfig> {
    override fun call(): AccessoryConfig =
        loader.manager.store.repositories().assemblyLocations().findByIds(listOf(assemblyId)).use { cursor ->
            var linked = false
            while (!linked && cursor.moveToNext()) linked = cursor.getLong(2) > 0
            if (linked) AccessoryConfig.CONFIGURABLE else AccessoryConfig.NO_CONFIG
        }
}
