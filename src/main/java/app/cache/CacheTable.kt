package app.cache

import app.records.ServerJson
import app.records.TableRows
import app.util.Pair
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import java.io.File
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * One table of the cache database: its schema, and how the server's JSON becomes its rows.
 */
interface CacheTable {
    /** Name of the table in the database. */
    val tableName: String

    /** Creates the table and its indexes. */
    fun create()

    /** Columns (name, SQL type) a table adds to its own. */
    fun extraColumns(): List<Pair<String, String>>

    /** Maps the JSON objects of one API call into the rows to write. */
    fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows>

    /** Refreshes the table outside of the download service. */
    fun fetch(mode: ApiMode, forceRefresh: Boolean, os: Map<CacheDatabase.CacheType, Boolean>): Completable

    /** What runs for the table when the API has nothing for it. */
    fun createEmptyHandler(mode: ApiMode, os: Map<CacheDatabase.CacheType, Boolean>): Completable

    /** The files of the given ids the table points to. */
    fun getFiles(fileIds: List<Long>): List<File>

    /** Deletes the rows nothing refers to any more. */
    fun deleteOrphans() {}
}
