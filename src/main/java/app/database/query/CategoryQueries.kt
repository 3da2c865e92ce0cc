/*
 * Declares the two category reads of the cache database; each returns a DbCursor that the caller
 * reads row by row and then closes.
 */
package app.database.query

import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.DbCursor

/** The category reads of the cache database. */
interface CategoryQueries {
    /**
     * Every filter but onlyMainCategory may be passed as null.
     */
    fun queryCategories(
        mainId: Long?,
        mainReference: String?,
        mainCatalog: Catalog?,
        parentId: Long?,
        furnitureId: Long?,
        onlyMainCategory: Boolean,
    ): DbCursor

    fun queryChildCategories(parentId: Long): DbCursor
}
