package providers

import app.cache.CacheAccess
import app.cache.CacheDatabase

/** What the cache database holds of each table: its ids and its last refresh date. */
object DataProviderHolder {
    @JvmStatic
    fun database(): DataProviderHolder = this

    private fun cache() = CacheAccess.instance() as CacheDatabase

    /** The date (server time) of the table's last refresh, 0 when never refreshed. */
    fun getEntries(tableName: String): Long = cache().getLastRefreshTimestamp(tableName)

    /** The ids the table holds. */
    fun ids(tableName: String): List<Long> = cache().loadIds(tableName)
}
