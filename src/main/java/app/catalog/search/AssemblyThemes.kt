package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The assembly themes layer of the data-layer registry. */
class AssemblyThemes(manager: DataLayerManager) : DataLayer(manager) {
    /** Whether each assembly's accessories can be chosen (AccessoryConfigLoader), by assembly id. */
    val cache: com.google.common.cache.Cache<Long, com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig> =
        com.google.common.cache.CacheBuilder.newBuilder().build()

    override fun clearCache() = cache.invalidateAll()
}
