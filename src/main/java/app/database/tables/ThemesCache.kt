package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The dressing themes of the furnitures.
 */
class ThemesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "themes",
        listOf("catalog_id:INTEGER", "furniture_id:INTEGER", "name:TEXT*", "is_default:BOOLEAN", "position:REAL"),
        listOf("furniture_id"),
    ), ThemesSource
