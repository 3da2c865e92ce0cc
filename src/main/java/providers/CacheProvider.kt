package providers

import app.cache.CacheAccess
import datalayer.DataLayerManager

/** The process's cache database. */
object CacheProvider {
    @JvmStatic
    fun store(): CacheAccess = CacheAccess.instance()

    /** Empties the catalog objects the data layers hold in memory (after a change of user). */
    @JvmStatic
    fun clearMemoryCache() {
        DataLayerManager.instance()?.layers?.let { synchronized(it) { it.values.toList() } }?.forEach { it.clear() }
    }
}
