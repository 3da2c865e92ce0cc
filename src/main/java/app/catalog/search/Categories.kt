package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import database.CategoryDao
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The categories layer of the data-layer registry. */
class Categories(manager: DataLayerManager) : DataLayer(manager) {
    /** The category [id], with its catalog; null when the cache has none. */
    fun getCategory(id: Long): Category? =
        manager.store.sql().query(CategoryDao.SELECT + " WHERE _id = ?", listOf(id)).use { cursor ->
            if (cursor.moveToNext()) CategoryDao.readRow(cursor, Category.CategoryTempData(), null, true) else null
        }

    /**
     * The sub-categories of [parent] (whose id is [parentId]), in position order, in [catalog] (the
     * parent's when null); with [recursive], each one is given its own sub-categories too.
     */
    fun loadChildren(catalog: Catalog?, parent: Category, parentId: Long, recursive: Boolean): List<Category> {
        val children = ArrayList<Category>()
        manager.store.sql().query(CategoryDao.SELECT + " WHERE parent_id = ? ORDER BY position ASC, _id ASC", listOf(parentId))
            .use { cursor ->
                while (cursor.moveToNext()) {
                    children.add(CategoryDao.readRow(cursor, Category.CategoryTempData(), catalog ?: parent.catalog(), true))
                }
            }
        if (recursive) {
            children.forEach { child -> child.addCategoryChildren(loadChildren(catalog, child, child.id(), true)) }
        }
        return children
    }
}
