package app.database.tables

import app.cache.CacheDatabase
import datalayer.DataLayerManager

/**
 * Which variant each furniture is.
 */
class FurnitureVariantLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "furniture_variant_links",
        listOf("furniture_id:INTEGER", "furniture_variant_id:INTEGER"),
        listOf("furniture_id"),
    ), FurnitureVariantLinksSource
