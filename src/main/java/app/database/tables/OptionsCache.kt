/*
 * Caches the priced options, indexed by option_item_id so an option item's options can be looked
 * up. Each server JSON is mapped to its rows by ModelMapper.optionRecord.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The priced options of the option items, with their conditions and validity dates.
 */
@Suppress("UNCHECKED_CAST")
class OptionsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "options", listOf(
    "CREATE TABLE options (_id INTEGER PRIMARY KEY,option_item_id INTEGER,variant_reference TEXT,shade_references TEXT,c_string_1 TEXT,c_string_2 TEXT,c_string_3 TEXT,c_string_4 TEXT,c_string_5 TEXT,c_number_1 REAL,c_number_2 REAL,c_number_3 REAL,c_number_4 REAL,c_number_5 REAL,v_from INTEGER,v_until INTEGER,price REAL,ecotax REAL,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,reference TEXT,name TEXT,url TEXT,promo_p REAL )",
    "CREATE INDEX options_option_item_id_idx ON options(option_item_id)",
    )), OptionsSource {

    /**
     * A one-to-one map, so there is one TableRows per JSON. The unchecked cast relies on
     * optionRecord producing TableRows. version is not overridden, so the layout version comes
     * from BaseTable.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.optionRecord) as Flowable<TableRows>
}
