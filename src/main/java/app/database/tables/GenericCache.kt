package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import providers.CacheProvider
import java.util.concurrent.Callable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * Tables without a data layer of their own: 0 the catalogs' configurations (currency, cart URL),
 * 1 the shades of each dressing zone, 2 the furniture variants, 3 the tag links.
 */
@Suppress("UNCHECKED_CAST")
class GenericCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?, private val kind: Int) :
    SchemaTable(dataSource, dataLayerType, TABLES[kind], STATEMENTS[kind]), LinkTable {

    override fun tableName(): String = tableName

    override val version: Int
        get() = VERSION

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        when (kind) {
            0 -> content.map(DataMapper.CATALOG_CONFIGURATIONS)
            1 -> content.map(DispatchFunction(this as LinkTable) as Function<Any, Any>)
            2 -> content.map(DataMapper.FURNITURE_VARIANT_ROWS)
            else -> content.map(DispatchFunction(this as LinkTable, null) as Function<Any, Any>)
        } as Flowable<TableRows>

    /** The tables and columns that refer to this table's rows; none for these tables. */
    fun dependentTables(): List<Pair<String, String>> = emptyList()

    /** Deletes the rows with [ids]; the callable gives how many were deleted. */
    fun deleteRows(ids: List<Long>): Callable<Int> = Callable {
        ids.chunked(500).sumOf { chunk ->
            database.delete(tableName, "_id IN (" + chunk.joinToString(",") { "?" } + ")", *chunk.map { it.toString() }.toTypedArray())
        }
    }

    /** Drops what the data layers keep in memory of these tables. */
    fun clearMemoryCache() = CacheProvider.clearMemoryCache()

    companion object {
        /** Version of the tables' layout: a cache older than it recreates them. */
        const val VERSION = 151

        private val TABLES = arrayOf("catalog_configurations", "dressing_shade_links", "furniture_variants", "tag_links")
        private val STATEMENTS = arrayOf(
            listOf("CREATE TABLE catalog_configurations (_id INTEGER PRIMARY KEY,catalog_id INTEGER,currency TEXT,cart_url TEXT )"),
            listOf(
                "CREATE TABLE dressing_shade_links (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,shade_id INTEGER )",
                "CREATE INDEX dressing_shade_links_dressing_id_idx ON dressing_shade_links(dressing_id)",
            ),
            listOf("CREATE TABLE furniture_variants (_id INTEGER PRIMARY KEY,name TEXT,reference TEXT,position REAL )"),
            listOf(
                "CREATE TABLE tag_links (_id INTEGER PRIMARY KEY,tag_id INTEGER,taggable_id INTEGER,taggable_type TEXT )",
                "CREATE INDEX tag_links_taggable_id_idx ON tag_links(taggable_id)",
            ),
        )
    }
}
