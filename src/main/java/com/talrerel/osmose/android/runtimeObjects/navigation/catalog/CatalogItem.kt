package com.talrerel.osmose.android.runtimeObjects.navigation.catalog

import android.app.Activity
import android.content.Context
import io.reactivex.rxjava3.core.Single
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import database.CategoryDao
import datalayer.DataLayerManager
import java.io.Serializable

/**
 * One entry of the catalog navigation: what the catalog screen opens (a category, the categories
 * an external reference names, a furniture, or a step of a parametric search), with the label of
 * the screen it was opened from.
 */
class CatalogItem(
    val kind: Kind,
    val label: String?,
    val category: Category? = null,
    val references: List<String?>? = null,
    val furniture: Furniture? = null,
    val endAction: EndAction? = null,
    val parent: CatalogItem? = null,
    @Transient private val configuration: Configuration? = null
) : Serializable {

    enum class Kind {
        CATEGORY,
        EXTERNAL_CATEGORY,
        FURNITURE,
        DIRECT_CHILDREN,
        PARAMETRIC_DIMENSIONS,
        PARAMETRIC_DIMENSIONS_OPTISSIME,
        PARAMETRIC_ITEM_COUNT,
        PARAMETRIC_ITEM_COUNT_OPTISSIME
    }

    /** What the last step of a parametric search does with its result. */
    enum class EndAction { ADD_TO_CART, DISPLAY_CATEGORY, VISUALIZE }

    /** Where an opening was asked from. */
    enum class Origin { HOME_SHORTCUT }

    /** The configuration of a parametric step; null for the other kinds. */
    fun configuration(): Configuration? = configuration

    companion object {

        @JvmStatic
        fun toFurnitureItem(furniture: Furniture, label: String?): CatalogItem =
            CatalogItem(Kind.FURNITURE, label, category = null, furniture = furniture)

        @JvmStatic
        fun fromFurniture(furniture: Furniture, label: String?): CatalogItem = toFurnitureItem(furniture, label)

        /** A category reached by its own reference. */
        @JvmStatic
        fun toCategoryItem(category: Category, reference: String, label: String?): CatalogItem =
            CatalogItem(Kind.CATEGORY, label, category, listOf(reference))

        /** A category reached through an external reference, with the references that lead to it. */
        @JvmStatic
        fun toExternalCategoryItem(category: Category, references: List<String?>, label: String?): CatalogItem =
            CatalogItem(Kind.EXTERNAL_CATEGORY, label, category, references)

        /** The next step under [origin]: same category, configuration and label, another kind. */
        @JvmStatic
        fun childItems(origin: CatalogItem, kind: Kind): CatalogItem =
            CatalogItem(kind, origin.label, origin.category, origin.references, origin.furniture, origin.endAction, origin, origin.configuration)

        /** True when the catalog opens on its springboard (the catalog's own page) rather than a list. */
        @JvmStatic
        fun isSpringboardEnabled(context: Context): Boolean = context.resources.getBoolean(R.bool.catalog_springboard_enabled)

        /**
         * Loads the category of [id]: (category, its reference, true), or (null, null, true) when
         * the id names no category.
         */
        @JvmStatic
        fun openItem(activity: Activity, id: Long, origin: Origin): Single<Triple<Category?, List<String?>?, Boolean?>> =
            Single.fromCallable<Triple<Category?, List<String?>?, Boolean?>>(java.util.concurrent.Callable {
                val category = findCategory(id)
                Triple(category, category?.let { listOf(it.reference()) }, true)
            })

        /**
         * Opens the category that [category] resolves (an external reference): (category, its
         * reference, false).
         */
        @JvmStatic
        fun openCategory(activity: Activity, category: Single<Category>, origin: Origin): Single<Triple<Category?, List<String?>?, Boolean?>> =
            category.map { found -> Triple<Category?, List<String?>?, Boolean?>(found, listOf(found.reference()), false) }

        private fun findCategory(id: Long): Category? =
            DataLayerManager.instance()!!.store.sql()
                .query(CategoryDao.SELECT + " WHERE _id = ?", listOf(id))
                .use { cursor ->
                    if (cursor.moveToNext()) CategoryDao.readRow(cursor, Category.CategoryTempData(), null, true) else null
                }
    }
}
