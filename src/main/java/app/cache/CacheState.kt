package app.cache

import app.database.DatabaseService
import com.talrerel.osmose.core.model.objects.server.CurrentDBState

/**
 * The cache_state row (one row, _id 1) and the wiping of the cache tables.
 */
object CacheState {
    /** The row as last read or written; null makes the next status check read it again. */
    @JvmStatic
    @Volatile
    var currentState: CurrentDBState? = null

    private val KEPT_TABLES = setOf("refresh_dates", "cache_state")

    /** Stores the state row; the download service writes it as its steps finish. */
    @JvmStatic
    fun save(database: DatabaseService, state: CurrentDBState) {
        database.execute(
            "INSERT OR REPLACE INTO cache_state (_id, is_api_download_finished, is_post_process_finished, last_json_size, last_estimated_document_size) VALUES (1, ?, ?, ?, ?)",
            if (state.isApiDownloadFinished) 1 else 0,
            if (state.isPostProcessFinished) 1 else 0,
            state.lastJsonSize,
            state.lastEstimatedDocumentSize,
        )
        currentState = state
    }

    /**
     * Deletes the rows of every catalog table (their texts are in the user's language) and the
     * state row, so the next check finds the cache EMPTY.
     */
    @JvmStatic
    fun resetTables(database: DatabaseService) {
        database.tableNames().filterNot { it in KEPT_TABLES }.forEach { database.delete(it, null) }
        database.delete("cache_state", null)
        currentState = null
    }

    /**
     * Wipes the whole cache. With [withDrop] every table is dropped and the schema created anew,
     * else only their rows are deleted.
     */
    @JvmStatic
    fun dropTables(database: DatabaseService, withDrop: Boolean) {
        val tables = database.tableNames()
        if (withDrop) {
            tables.forEach { database.execute("DROP TABLE IF EXISTS $it") }
            database.helper.onCreate()
        } else {
            tables.forEach { database.delete(it, null) }
        }
        currentState = null
    }
}
