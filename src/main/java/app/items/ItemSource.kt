/*
 * Declares the same fetch signature as ItemFetcher: a DbCursor for a query and a set of ids.
 */
package app.items

import datalayer.DbCursor

interface ItemSource {
    fun fetch(query: String, ids: Set<Long>): DbCursor
}
