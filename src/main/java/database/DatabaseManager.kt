package database

import app.cache.CacheAccess
import sqlite.SqliteHelper

/**
 * Gives the DAOs over the cache database registered in [CacheAccess].
 */
object DatabaseManager {
    /** The files to download, over the open cache database. */
    @JvmStatic
    fun fileDao(): FileDao =
        FileDao(checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" })

    /** The server's settings stored in the open cache database. */
    @JvmStatic
    fun versions(): VersionDao =
        VersionDao(checkNotNull((CacheAccess.instance() as SqliteHelper).database) { "Cache database not open" })
}
