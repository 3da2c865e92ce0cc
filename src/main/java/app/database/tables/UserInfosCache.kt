package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * The logged user (one row).
 */
@Suppress("UNCHECKED_CAST")
class UserInfosCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "user_infos", listOf(
    "CREATE TABLE user_infos (_id INTEGER PRIMARY KEY,server_id INTEGER,autolog_email TEXT,language TEXT,is_preview_mode BOOLEAN )",
    )), UserInfosSource {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    override val version: Int
        get() = VERSION

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(DataMapper.USER_INFOS) as ah.f_2<TableRows>
}
