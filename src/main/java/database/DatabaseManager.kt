package database

import app.api.ApiRegistry
import app.cache.CacheAccess
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import sqlite.SqliteHelper

/**
 * Gives the DAOs over the cache database registered in [CacheAccess].
 */
object DatabaseManager {
    /** The files to download, over the open cache database. */
    @JvmStatic
    fun fileDao(): FileDao =
        FileDao(checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" })

    /** This manager, as the callers that hold it name it. */
    @JvmStatic
    fun instance(): DatabaseManager? = this

    /** The calls that the cache's import queues for the download's API step. */
    @JvmField
    val apiQueue = ApiQueue()

    /** The downloaded categories, over the open cache database. */
    @JvmStatic
    fun categories(): CategoryDao =
        CategoryDao(checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" })

    /** Calls queued by endpoint: the download runs each endpoint's calls in the order queued. */
    class ApiQueue {
        /** Queues [call] for [endpoint]; [last] tells that it is the last call of the import that queues it. */
        fun add(endpoint: APIEndpoint, call: ApiCall, last: Boolean) {
            val calls = ApiRegistry.infoFor(endpoint).calls
            synchronized(calls) { calls.add(call) }
        }
    }

    /** The server's settings stored in the open cache database. */
    @JvmStatic
    fun versions(): VersionDao =
        VersionDao(checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" })
}
