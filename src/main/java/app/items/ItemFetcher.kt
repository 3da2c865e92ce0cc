/*
 * Declares one fetch that returns a DbCursor for a query string and a set of ids.
 */
package app.items

import datalayer.DbCursor

interface ItemFetcher {
    fun fetch(query: String, ids: Set<Long>): DbCursor
}
