/*
 * Caches the price configurations, each a variable and an application, in one table. Server JSON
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
 * How a price is computed (variable and application).
 */
@Suppress("UNCHECKED_CAST")
class PriceConfigurationRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "price_configuration", listOf(
    "CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT )",
    )), PriceConfigurationsSource {

    /**
     * A new DispatchFunction is built per call, taking this table. Both casts are unchecked, so a
     * mapper returning anything other than TableRows fails only downstream.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
