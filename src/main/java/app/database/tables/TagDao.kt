package app.database.tables

import app.cache.CacheDatabase
import app.database.query.QueryBuilder
import app.database.query.query
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.ServerTag
import app.database.query.ColumnSchema.ColumnType
import datalayer.DataLayerManager
import datalayer.DbCursor
import io.reactivex.rxjava3.core.Flowable

/**
 * The tags of the catalogs.
 */
@Suppress("UNCHECKED_CAST")
class TagDao(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "tags", listOf(
    "CREATE TABLE tags (_id INTEGER PRIMARY KEY,name TEXT,catalog_id INTEGER,position REAL )",
    )) {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    override val version: Int
        get() = VERSION

    /**
     * The tags (_id, name) linked through tag_links to any of [taggableIds], of [catalogId] when
     * given, in [sorting] order (by position, else by name).
     */
    fun queryTags(catalogId: Long?, taggableIds: List<Long>, sorting: SortingOrder): DbCursor {
        val query = QueryBuilder.create(300)
        query.select(tableName, true, "_id", "name")
        query.from(tableName)
        val join = QueryBuilder.Join("tag_links", "tag_id", tableName, "_id")
        query.join(join)
        query.whereIn("tag_links", "taggable_id", taggableIds)
        catalogId?.let { query.whereEquals(tableName, "catalog_id", it) }
        when (sorting) {
            SortingOrder.POSITION -> query.orderBy(tableName, "position", QueryBuilder.SortOrder.ASC)
            SortingOrder.NAME_DSC -> query.orderBy(tableName, "name", QueryBuilder.SortOrder.DESC)
            else -> query.orderBy(tableName, "name", QueryBuilder.SortOrder.ASC)
        }
        return database.query(query, ColumnType.LONG, ColumnType.STRING)
    }

    /** The tag of the cursor's row, as [queryTags] selects it; the table keeps no category. */
    fun readTag(cursor: DbCursor): ServerTag = ServerTag(cursor.getLong(0), cursor.getStringOrNull(1), null)

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.TAGS) as Flowable<TableRows>
}
