package datalayer

/** One kind of catalog data, reached through the manager that created it. */
abstract class DataLayer(val manager: DataLayerManager) {
    /** Drops what this layer keeps in memory. */
    open fun clearCache() {}
}
