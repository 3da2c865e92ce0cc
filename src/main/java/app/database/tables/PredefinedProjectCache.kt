package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The ready-made projects of the catalogs.
 */
class PredefinedProjectCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "predefined_projects",
        listOf("catalog_id:INTEGER", "name:TEXT*", "category_id:INTEGER", "position:REAL"),
        emptyList(),
    ), PredefinedProjectSource
