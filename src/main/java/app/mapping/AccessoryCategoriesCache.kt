/*
 * Declares the accessory categories cache table, one row per category with its catalog, parent and
 * display fields, indexed on parent_id for lookups of a category's children.
 */
package app.mapping

import app.cache.CacheDatabase
import app.database.tables.AccessoryCategoriesSource
import app.database.tables.SchemaTable
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The tree of accessory categories of the catalogs.
 */
@Suppress("UNCHECKED_CAST")
class AccessoryCategoriesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "accessory_categories", listOf(
        "CREATE TABLE accessory_categories (_id INTEGER PRIMARY KEY,catalog_id INTEGER,parent_id INTEGER,name TEXT,reference TEXT,photo_style TEXT,position REAL )",
        "CREATE INDEX accessory_categories_parent_id_idx ON accessory_categories(parent_id)",
    )), AccessoryCategoriesSource, CatalogSource {

    override fun tableName(): String = tableName

    /**
     * Each server answer goes through a RowMapper given this table as its CatalogSource, so the
     * mapper can ask it for tableName; the unchecked cast retypes the mapped stream as table rows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(RowMapper(this as CatalogSource)) as Flowable<TableRows>
}
