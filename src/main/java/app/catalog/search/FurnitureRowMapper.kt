package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import datalayer.DbCursor

/**
 * Maps one cursor row to a Furniture; the same temp data object is passed for every row.
 */
class FurnitureRowMapper(
    private val loader: Furnitures,
    private val furnitureTempData: Furniture.FurnitureTempData,
    private val categoriesById: Map<Long, Category>,
) : (DbCursor) -> Furniture {
    override fun invoke(input: DbCursor) =
        loader.readFurniture(furnitureTempData, input, categoriesById)
}
