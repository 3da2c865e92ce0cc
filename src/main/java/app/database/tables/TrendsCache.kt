package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * The trends (photo ambiances).
 */
@Suppress("UNCHECKED_CAST")
class TrendsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "trends", listOf(
    "CREATE TABLE trends (_id INTEGER PRIMARY KEY,position INTEGER )",
    )) {

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(ModelMapper.trendRecord) as ah.f_2<TableRows>
}
