package app.cache

/**
 * The app's cache database as the rest of the app reaches it: one per process, registered when
 * it is opened.
 */
interface CacheAccess {
    /** Wipes the whole cache. */
    fun clear()

    companion object {
        @Volatile
        private var current: CacheAccess? = null

        /** Makes [cache] the process's cache database. */
        @JvmStatic
        fun register(cache: CacheAccess) {
            current = cache
        }

        /** The registered cache database; throws before one was registered. */
        @JvmStatic
        fun instance(): CacheAccess = checkNotNull(current) { "No cache database opened" }
    }
}
