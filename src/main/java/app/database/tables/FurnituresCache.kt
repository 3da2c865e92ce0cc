/*
 * Caches the catalogs' furnitures through ColumnTable's column list, and also feeds the
 * category_links table. Each furniture JSON from the server becomes two batches of rows: its own
 * furnitures row, built by ColumnTable's row(json), and one category_links row per entry of its
 * "category_ids". dropTable keeps the two tables in step by also clearing category_links when the
 * furnitures are cleared.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ContentRecord
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The furnitures of the catalogs. Each furniture also gives its rows of category_links (the
 * categories it is listed in, from "category_ids"), which CategoryTable creates and reads.
 */
@Suppress("UNCHECKED_CAST")
class FurnituresCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    ColumnTable(
        dataSource,
        dataLayerType,
        "furnitures",
        listOf(
            "catalog_id:INTEGER", "collection_id:INTEGER", "name:TEXT*", "description:TEXT*", "short_description:TEXT*",
            "reference:TEXT", "internal_reference:TEXT", "family:TEXT", "position:REAL", "url:TEXT", "price:REAL",
            "ecotax:REAL", "ecom:REAL", "cost_p:REAL", "dressing_id:INTEGER", "default_theme_id:INTEGER",
            "assembly_id:INTEGER", "default_shade_category_id:INTEGER", "structure_id:INTEGER", "is_room:BOOLEAN",
            "is_displayable:BOOLEAN", "display_price:BOOLEAN", "can_add_to_cart:BOOLEAN",
        ),
        listOf("catalog_id", "collection_id"),
    ),
    FurnituresSource {

    /**
     * flatMap runs without delaying errors, with maxConcurrency and prefetch both at
     * Flowable.bufferSize(). Example: id 7 with category_ids [3, 5] yields one furnitures row,
     * then links (3, 7) and (5, 7).
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.flatMap({ json: ServerJson ->
            val furnitureId = json.asLongOrNull("id")
            // Without "category_ids" the list is empty, and an empty category_links batch is still
            // emitted. Each entry must be a Number; any other value fails the cast and errors the
            // stream.
            val links = json.asList("category_ids").orEmpty().map { categoryId ->
                ContentRecord().also { link ->
                    link.longs["category_id"] = (categoryId as Number).toLong()
                    // asLongOrNull can give null, and then the link is stored with a null
                    // furniture_id.
                    link.longs["furniture_id"] = furnitureId
                }
            }
            // The furnitures batch always comes before the links batch of the same furniture.
            Flowable.fromIterable(listOf(TableRows(tableName, listOf(row(json))), TableRows("category_links", links)))
        }, false, Flowable.bufferSize(), Flowable.bufferSize()) as Flowable<TableRows>

    /** Also empties the links to the categories, which come with the furnitures. */
    override fun dropTable(isTemporary: Boolean) {
        // The parent handles the furnitures table itself.
        super.dropTable(isTemporary)
        // A temporary drop leaves category_links as it is. Only a full clear deletes all its rows,
        // since the null where clause matches every row.
        if (!isTemporary) database.delete("category_links", null)
    }
}
