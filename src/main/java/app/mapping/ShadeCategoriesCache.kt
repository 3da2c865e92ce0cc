package app.mapping

import app.cache.CacheDatabase
import app.database.tables.AccessoryCategoriesSource
import app.database.tables.SchemaTable
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * The tree of shade categories of the catalogs.
 */
@Suppress("UNCHECKED_CAST")
class ShadeCategoriesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "shade_categories", listOf(
        "CREATE TABLE shade_categories (_id INTEGER PRIMARY KEY,catalog_id INTEGER,parent_id INTEGER,name TEXT,reference TEXT,photo_style TEXT,position REAL )",
        "CREATE INDEX shade_categories_parent_id_idx ON shade_categories(parent_id)",
    )), AccessoryCategoriesSource, CatalogSource {

    override fun tableName(): String = tableName

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(RowMapper(this as CatalogSource)) as ah.f_2<TableRows>
}
