package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * How a price is computed (variable and application).
 */
@Suppress("UNCHECKED_CAST")
class PriceConfigurationRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "price_configuration", listOf(
    "CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT )",
    )), PriceConfigurationsSource {

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(DispatchFunction(this)) as ah.f_2<TableRows>
}
