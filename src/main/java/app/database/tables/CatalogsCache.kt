package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The catalogs the user may open, with their languages and display settings.
 */
class CatalogsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "catalogs",
        listOf("name:TEXT", "currency:TEXT", "company_id:INTEGER", "preferred_language:TEXT", "fallback_language:TEXT", "visualization_mode:TEXT", "measurement_system:TEXT", "position:REAL"),
        emptyList(),
    ), CatalogsSource
