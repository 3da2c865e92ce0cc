package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ContentRecord
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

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

    /** The stored user row as it stands (at most one), with the columns the server's user fills. */
    fun current(): TableRows = database.rawQuery("SELECT _id, server_id, autolog_email, language, is_preview_mode FROM user_infos LIMIT 1", null).use {
        val rows = ArrayList<ContentRecord>()
        while (it.moveToNext()) rows += ContentRecord().apply {
            longs["_id"] = it.getLongOrNull(0)
            longs["server_id"] = it.getLongOrNull(1)
            putString("autolog_email", it.getStringOrNull(2))
            putString("language", it.getStringOrNull(3))
            booleans["is_preview_mode"] = it.getBoolean(4)
        }
        TableRows(tableName, rows)
    }

    /** Writes [rows] into the table, in place of the row of the same id. */
    fun store(rows: TableRows) {
        database.insert(rows)
    }

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.USER_INFOS) as Flowable<TableRows>
}
