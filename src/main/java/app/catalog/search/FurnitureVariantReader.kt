/*
 * Builds FurnitureVariant objects from rows of a variant-link query. readVariant maps one row;
 * getFurnitureVariants runs the query for one furniture and maps each row, through readVariant
 * when a furniture map is given.
 */
package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import app.util.Pair as ValuePair

class FurnitureVariantReader(manager: DataLayerManager) :
    DataLayer(manager) {
    /**
     * Column 0 must be non-null, and its furniture must be present in furnitures: otherwise the !!
     * throws NullPointerException and getValue throws NoSuchElementException. The variant takes
     * that furniture's catalog and the displayable flag from column 1, and the result pairs it
     * with the furniture id.
     */
    fun readVariant(
        cursor: DbCursor,
        furnitures: Map<Long, Furniture>,
    ): ValuePair<Long, FurnitureVariant> {
        val furnitureId: Long = cursor.getLongOrNull(0)!!
        val displayable = cursor.getBoolean(1)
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

    /**
     * The variants that furniture [furnitureId] is linked to, in position order. The catalog comes
     * from [furnitures] when given, else from the furniture's catalog id.
     */
    fun getFurnitureVariants(furnitureId: Long, furnitures: Map<Long, Furniture>?): List<FurnitureVariant> =
        manager.store.sql().query(
            "SELECT l.furniture_id, f.is_displayable, v._id, v.name, v.reference, v.position, f.catalog_id" +
                " FROM furniture_variant_links l JOIN furniture_variants v ON v._id = l.furniture_variant_id" +
                " JOIN furnitures f ON f._id = l.furniture_id WHERE l.furniture_id = ? ORDER BY v.position ASC, v._id ASC",
            listOf(furnitureId),
        ).use { cursor ->
            val variants = ArrayList<FurnitureVariant>()
            // Ties in position fall back to variant id, so two variants at position 1 with ids 7
            // and 4 come back as 4 then 7. A query with no rows gives an empty list.
            while (cursor.moveToNext()) {
                variants.add(
                    if (furnitures != null) {
                        readVariant(cursor, furnitures).second
                    } else {
                        FurnitureVariant(
                            cursor.getLong(2), manager.getCatalog(cursor.getLong(6)), cursor.getString(3),
                            cursor.getString(4), cursor.getLong(5), cursor.getBoolean(1),
                        )
                    },
                )
            }
            variants
        }
}
