package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The languages of the catalogs.
 */
class LangsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "langs",
        listOf("code:TEXT", "name:TEXT"),
        emptyList(),
    ), LangsSource
