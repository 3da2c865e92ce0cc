/*
 * Stores collections in a "collections" table, maps API content into collection rows, and removes
 * collections that no furniture refers to. queryByIds returns id, name and technical information
 * for a given set of ids.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.database.query.CollectionQueries
import app.database.query.ColumnSchema.ColumnType
import app.database.query.QueryBuilder
import app.records.ServerJson
import app.records.TableRows
import app.database.query.deleteFromQuery
import app.database.query.query
import app.sync.mappers.ModelMapper
import app.util.Pair
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import datalayer.DbCursor
import io.reactivex.rxjava3.core.Flowable

@Suppress("UNCHECKED_CAST")
class CollectionTable(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) : BaseTable(dataSource, dataLayerType), CollectionQueries {

    override val tableName: String = "collections"

    override fun create() {
        database.execute("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,reference TEXT,observation TEXT,technical_information TEXT,technical_description TEXT,style TEXT,provider_id INTEGER,provider_name TEXT,designer_name TEXT,congres TEXT,active BOOLEAN,web_sending BOOLEAN )")
    }

    override fun extraColumns(): List<Pair<String, String>> {
        return emptyList()
    }

    /**
     * Every call type is mapped with the same collection record mapper.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> {
        return content.map(ModelMapper.collectionRecord) as Flowable<TableRows>
    }

    /**
     * A temporary drop removes the table; otherwise its rows are deleted and the schema kept.
     */
    override fun dropTable(isTemporary: Boolean) {
        if (isTemporary) {
            database.execute("DROP TABLE IF EXISTS $tableName")
        } else {
            database.delete(tableName, null)
        }
    }

    /**
     * A left join on furnitures.collection_id leaves furnitures._id null for collections that no
     * furniture uses, and only those collections are deleted.
     */
    override fun deleteOrphans() {
        val initialQuery = QueryBuilder.create(200)
        initialQuery.select(tableName, true, "_id")
        initialQuery.from(tableName)
        initialQuery.leftJoin(QueryBuilder.Join("furnitures", "collection_id", tableName, "_id"))
        initialQuery.whereEquals("furnitures", "_id", null)
        database.deleteFromQuery(tableName, initialQuery)
    }

    override fun queryByIds(collectionIds: Collection<Long>): DbCursor {
        val initialQuery = QueryBuilder.create(60)
        initialQuery.select(tableName, false, "_id", "name", "technical_information")
        initialQuery.from(tableName)
        initialQuery.whereIn(tableName, "_id", collectionIds)
        return database.query(initialQuery, arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING))
    }
}
