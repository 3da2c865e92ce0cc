package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import app.util.Pair as ValuePair

class FurnitureVariantReader(manager: DataLayerManager) :
    DataLayer(manager) {
    fun readVariant(
        cursor: DbCursor,
        furnitures: Map<Long, Furniture>,
    ): ValuePair<Long, FurnitureVariant> {
        // Column 0 must be non-null; a null value throws.
        val furnitureId: Long = cursor.getLongOrNull(0)!!
        val displayable = cursor.getBoolean(1)
        // The furniture id must be a key of furnitures, or getValue throws NoSuchElementException.
        val catalog = furnitures.getValue(furnitureId).catalog()
        return ValuePair(
            furnitureId,
            FurnitureVariant(
                cursor.getLong(2),
                catalog,
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                displayable,
            ),
        )
    }
}
