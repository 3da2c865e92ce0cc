package app.cache

import app.configurator3.ConfiguratorApp

/**
 * A cache refresh outside the download service: each table (or only [target]) fetches its data
 * again, in the order of CacheType. With [fromVersion] above 0 (an upgrade), only the tables
 * newer than that version are fetched. Unless the cached JSON may be used ([includeAccessories] and
 * the controller's setting, CacheDatabase.isJsonCacheEnabled), every table is refetched in full.
 * A [silent] task logs a failing table and goes on with the next one;
 * otherwise the first failure ends the task.
 */
class CacheUpdateTask(
    private val includeAccessories: Boolean,
    private val cacheDatabase: CacheDatabase,
    private val target: CacheDatabase.CacheType?,
    private val silent: Boolean,
    private val fromVersion: Int,
) : Runnable {

    override fun run() {
        val mode = ConfiguratorApp.getImplementation().apiMode
        val types = target?.let { listOf(it) } ?: CacheDatabase.CacheType.values().filter { type ->
            cacheDatabase.getCache(type).version > fromVersion
        }
        val forceRefresh = !cacheDatabase.isJsonCacheEnabled(includeAccessories)
        // Which tables were refreshed so far: a table reads it to know whether the tables it
        // depends on are up to date.
        val refreshed = HashMap<CacheDatabase.CacheType, Boolean>()
        types.forEach { type ->
            try {
                cacheDatabase.getCache(type).fetch(mode, forceRefresh, refreshed).blockingAwait()
                refreshed[type] = true
            } catch (exception: Exception) {
                refreshed[type] = false
                if (!silent) throw exception
                android.util.Log.w("CacheUpdateTask", "Refresh of $type failed", exception)
            }
        }
    }
}
