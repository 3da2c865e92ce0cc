/*
 * Caches each item's product-sheet field values in dynamic_field_link, as text or number, keyed by
 * fieldable_id and fieldable_type. It has no index, and callApi maps downloads through a
 * DispatchFunction on this table.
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
 * The values of the product sheet fields per item.
 */
@Suppress("UNCHECKED_CAST")
class DynamicFieldLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "dynamic_field_link", listOf(
    "CREATE TABLE dynamic_field_link (_id INTEGER PRIMARY KEY,fieldable_id INTEGER,fieldable_type TEXT,product_sheet_field_id INTEGER,text_value TEXT,numeric_value REAL )",
    )), DynamicFieldLinksSource {

    /**
     * Both casts go unchecked, so the dispatch must produce TableRows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
