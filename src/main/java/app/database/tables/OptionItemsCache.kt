package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * The option items the options belong to.
 */
class OptionItemsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "option_items",
        listOf("catalog_id:INTEGER", "name:TEXT*", "reference:TEXT", "position:REAL"),
        emptyList(),
    ), OptionItemsSource
