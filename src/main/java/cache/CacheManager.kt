package cache

import app.configuration4.ModelDataLevel
import functional.Callback

/**
 * The cache as the start screen sees it: its verdict, and wiping it.
 */
interface CacheManager {
    /** The verdict for a download level; [includesCatalogConfigurations] counts their files. */
    fun getState(downloadMode: ModelDataLevel, includesCatalogConfigurations: Boolean): CacheState

    /**
     * Wipes the whole cache when [fullDelete], else the rows of [table] (a
     * CacheDatabase.CacheType); failures go to [onError].
     */
    fun clear(fullDelete: Boolean, table: Enum<*>?, onError: Callback<Throwable>?)
}
