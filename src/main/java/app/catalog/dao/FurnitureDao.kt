package app.catalog.dao

import com.talrerel.osmose.core.model.enums.SortingOrder
import datalayer.DbCursor

/**
 * Reads the furnitures table, with the name of each furniture's collection, in the column order
 * Furnitures.readFurniture reads: _id, catalog_id, name, description, short_description,
 * reference, internal_reference, family, position, url, collection name, price, ecotax, ecom,
 * cost_p, dressing_id, default_theme_id, assembly_id, default_shade_category_id, is_displayable,
 * display_price, can_add_to_cart.
 */
class FurnitureDao(private val sql: CatalogSql) {
    /**
     * The furnitures with the given id, one of the given references and one of the given ids (no
     * filter for a null one); rooms are left out unless [includeRooms].
     */
    fun query(
        id: Long?,
        references: Collection<String>?,
        ids: Collection<Long>?,
        includeRooms: Boolean,
        sorting: SortingOrder?,
    ): DbCursor {
        val args = ArrayList<Any?>()
        val where = ArrayList<String>()
        id?.let { where += "furnitures._id = ?"; args += it }
        references?.let { where += CatalogSql.inClause("furnitures.reference", it, args) }
        ids?.let { where += CatalogSql.inClause("furnitures._id", it, args) }
        if (!includeRooms) where += "COALESCE(furnitures.is_room, 0) = 0"
        return sql.query(
            "SELECT $COLUMNS FROM furnitures LEFT JOIN collections ON collections._id = furnitures.collection_id" +
                (if (where.isEmpty()) "" else where.joinToString(" AND ", " WHERE ")) +
                CatalogSql.orderBy("furnitures", sorting),
            args,
        )
    }

    companion object {
        private val COLUMNS =
            (
                listOf(
                    "_id", "catalog_id", "name", "description", "short_description", "reference",
                    "internal_reference", "family", "position", "url",
                ).map { "furnitures.$it" } + "collections.name" +
                    listOf(
                        "price", "ecotax", "ecom", "cost_p", "dressing_id", "default_theme_id", "assembly_id",
                        "default_shade_category_id", "is_displayable", "display_price", "can_add_to_cart",
                    ).map { "furnitures.$it" }
                ).joinToString(", ")
    }
}
