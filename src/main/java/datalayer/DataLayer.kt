package datalayer

/** One kind of catalog data, reached through the manager that created it. */
abstract class DataLayer(val manager: DataLayerManager) {
    /** Drops what this layer keeps in memory. */
    open fun clearCache() {}

    /** Drops what this layer keeps in memory, as the cache tables ask it to. */
    fun clear() = clearCache()
}
