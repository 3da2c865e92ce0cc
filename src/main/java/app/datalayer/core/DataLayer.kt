package app.datalayer.core

/** The cache tables that the data layers' registry hands out by kind. */
object DataLayer {
    /** A kind of cache table; its name is the cache type's. */
    enum class Type { POIS }
}
