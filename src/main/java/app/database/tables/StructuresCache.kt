package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The structures (supports) of the furnitures.
 */
class StructuresCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "structures",
        listOf("furniture_id:INTEGER", "support:TEXT", "transformation_flag:INTEGER"),
        listOf("furniture_id"),
    ), StructuresSource
