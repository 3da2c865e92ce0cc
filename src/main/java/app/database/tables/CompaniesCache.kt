package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The companies the catalogs belong to.
 */
class CompaniesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "companies",
        listOf("name:TEXT", "visualization_mode:TEXT"),
        emptyList(),
    )
