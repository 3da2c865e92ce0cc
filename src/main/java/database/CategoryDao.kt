package database

import app.database.DatabaseService
import app.util.PhotoScalePolicy
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import datalayer.DataLayerManager
import datalayer.DbCursor

/** The downloaded categories, read from the cache's categories table. */
class CategoryDao(private val database: DatabaseService) {

    /** The queries over the categories table. */
    fun queries() = Queries()

    inner class Queries {
        /** The categories with [reference] (all when null), in position order, as [readRow] reads them. */
        fun find(reference: String? = null): DbCursor =
            if (reference == null) {
                database.rawQuery("$SELECT ORDER BY position ASC, _id ASC", null)
            } else {
                database.rawQuery("$SELECT WHERE reference = ? ORDER BY position ASC, _id ASC", arrayOf(reference))
            }
    }

    /** The category at [cursor]: see [readRow]. */
    fun read(cursor: DbCursor, temp: Category.CategoryTempData, catalog: Catalog?, resolveCatalog: Boolean): Category =
        readRow(cursor, temp, catalog, resolveCatalog)

    companion object {
        /** The columns [readRow] takes, from the categories table. */
        const val SELECT = "SELECT _id, parent_id, name, reference, has_furnitures, has_captures, main_category," +
            " catalog_id, position, short_name, subtitle, photo_style, parametric_entry_point, children_order, url" +
            " FROM categories"

        /** The downloaded categories with [reference], in position order, as [readRow] reads them. */
        @JvmStatic
        fun find(reference: String): DbCursor =
            DataLayerManager.instance()!!.store.sql()
                .query("$SELECT WHERE reference = ? ORDER BY position ASC, _id ASC", listOf(reference))

        /**
         * Reads the row at [cursor] into [temp] (every field is overwritten, so one holder serves all
         * rows) and builds the category, in [catalog]; a null [catalog] takes the one of the row's
         * catalog id when [resolveCatalog].
         */
        @JvmStatic
        fun readRow(cursor: DbCursor, temp: Category.CategoryTempData, catalog: Catalog?, resolveCatalog: Boolean): Category {
            temp.id = cursor.getLong(0)
            temp.parentId = cursor.getLongOrNull(1)
            temp.name = cursor.getString(2)
            temp.reference = cursor.getStringOrNull(3)
            temp.hasFurnitures = cursor.getBoolean(4)
            temp.hasCaptures = cursor.getBoolean(5)
            temp.isMainCategory = cursor.getBoolean(6)
            val catalogId = cursor.getLongOrNull(7)
            temp.catalog = catalog
                ?: if (resolveCatalog && catalogId != null) DataLayerManager.instance()?.getCatalog(catalogId) else null
            temp.position = cursor.getLong(8)
            temp.shortName = cursor.getStringOrNull(9)
            temp.subtitle = cursor.getStringOrNull(10)
            temp.photoStyle = cursor.getStringOrNull(11)?.let { PhotoScalePolicy.safeFromValue(it) }
            temp.parametricEntryPoint = cursor.getStringOrNull(12)?.let { ParametricEntryPoint.safeFromValue(it) }
                ?: ParametricEntryPoint.NONE
            temp.childrenOrder = cursor.getStringOrNull(13)?.let { SortingOrder.safeFromValue(it) } ?: SortingOrder.DEFAULT
            temp.url = cursor.getStringOrNull(14)
            return Category(temp)
        }
    }
}
