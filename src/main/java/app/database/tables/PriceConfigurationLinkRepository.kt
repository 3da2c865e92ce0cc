/*
 * Caches which price configuration each item uses. Each item is identified by an id together with
 * a type, in a single table. Each server JSON is converted by a DispatchFunction built on this
 * table.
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
 * Which price configuration each item uses.
 */
@Suppress("UNCHECKED_CAST")
class PriceConfigurationLinkRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "price_configuration_links", listOf(
    "CREATE TABLE price_configuration_links (_id INTEGER PRIMARY KEY,price_configurable_id INTEGER,price_configurable_type TEXT,price_configuration_id INTEGER )",
    )), PriceConfigurationLinksSource {

    /**
     * A new DispatchFunction is built on each call, with this table as its argument. It is cast to
     * Function<Any, Any> so it fits map. The result is then cast back to TableRows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
