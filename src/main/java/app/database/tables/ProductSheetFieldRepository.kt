/*
 * Caches the product sheet fields of each catalog, in one table without indexes. Each server JSON
 * is converted by a DispatchFunction built on this table.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The fields of the product sheets.
 */
@Suppress("UNCHECKED_CAST")
class ProductSheetFieldRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "product_sheet_field", listOf(
    "CREATE TABLE product_sheet_field (_id INTEGER PRIMARY KEY,catalog_id INTEGER,type TEXT,name TEXT,position REAL,icon TEXT,units TEXT,search_type TEXT,search_name TEXT )",
    )), ProductSheetFieldSource {

    /**
     * A DispatchFunction is created on each call, with this table as its argument. The casts let
     * the untyped function feed a Flowable<TableRows>.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
