package providers

import app.cache.CacheAccess

/** The process's cache database. */
object CacheProvider {
    @JvmStatic
    fun store(): CacheAccess = CacheAccess.instance()
}
