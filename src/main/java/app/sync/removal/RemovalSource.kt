package app.sync.removal

import app.cache.CacheAccess
import app.database.tables.GenericCache
import com.talrerel.osmose.core.model.objects.server.Removable
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import sqlite.SqliteHelper

/**
 * Deletes the rows that the server removed: in each of [targets] (a table and its column that
 * holds the removed ids), the rows whose column holds one of [ids]. Emits the count of rows
 * deleted in each table, then drops what the data layers of [layers] keep in memory.
 */
class RemovalSource(
    private val ids: List<Long>,
    private val targets: List<Pair<String, String>>,
    private val layers: DataLayerManager?
) : FlowableOnSubscribe<Long> {

    /** The rows of [tableName] with the removed [ids]. */
    constructor(ids: List<Long>, tableName: String, layers: DataLayerManager?) :
        this(ids, listOf(tableName to "_id"), layers)

    /** The rows of [cache]'s dependent tables that refer to the removed rows. */
    constructor(removable: Removable, cache: GenericCache, layers: DataLayerManager?) :
        this(removable.ids, cache.dependentTables(), layers)

    override fun subscribe(emitter: FlowableEmitter<Long>) {
        try {
            val database = checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" }
            if (ids.isNotEmpty()) {
                // One statement per chunk keeps the bound arguments under SQLite's limit.
                for ((table, column) in targets) {
                    var deleted = 0L
                    for (chunk in ids.chunked(MAX_ARGUMENTS)) {
                        val where = column + " IN (" + chunk.joinToString(",") { "?" } + ")"
                        deleted += database.delete(table, where, *chunk.map { it.toString() }.toTypedArray())
                    }
                    emitter.onNext(deleted)
                }
                layers?.layers?.let { synchronized(it) { it.values.toList() } }?.forEach { it.clearCache() }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    private companion object {
        const val MAX_ARGUMENTS = 500
    }
}
