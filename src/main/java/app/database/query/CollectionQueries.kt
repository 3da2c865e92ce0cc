package app.database.query

import datalayer.DbCursor

/** The collection reads of the cache database. */
interface CollectionQueries {
    /** Deletes the collections that no furniture references. */
    fun deleteOrphans()

    fun queryByIds(collectionIds: Collection<Long>): DbCursor
}
