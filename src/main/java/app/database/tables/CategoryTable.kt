/*
 * Stores categories in a "categories" table and answers category queries, adding to each row two
 * 1/0 flags that tell whether any furniture link or capture link points at the category.
 * queryCategories builds one query from optional filters and the catalog's sorting rule, and
 * queryChildCategories lists a parent's children with the same flags. create builds the categories
 * table with its link tables and indexes, and callApi picks a row mapper by API type.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.database.query.CategoryQueries
import app.database.query.ColumnSchema.ColumnType
import app.database.query.QueryBuilder
import app.database.query.query
import app.records.ServerJson
import app.records.TableRows
import app.database.schema.CategoryStatements
import categories.RequestSigner
import app.reactive.DataMapper
import app.settings2.DispatchFunction
import app.sync.mappers.ModelMapper
import app.util.Pair
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.DataLayerManager
import datalayer.DbCursor
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Suppress("UNCHECKED_CAST")
class CategoryTable(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType) : BaseTable(dataSource, dataLayerType), CategoryQueries {

    override val tableName: String = "categories"

    /**
     * Each filter is applied only when its argument is non-null (or onlyMainCategory is true), so
     * passing all nulls returns every category in sorted order.
     */
    override fun queryCategories(mainId: Long?, mainReference: String?, mainCatalog: Catalog?, parentId: Long?, furnitureId: Long?, onlyMainCategory: Boolean): DbCursor {
        // Sorting comes from mainCatalog when given, otherwise from the default catalog, which
        // must exist or the non-null assertion throws.
        val sorting = mainCatalog?.sorting()?.categories ?: DataLayerManager.instance()!!.getDefaultCatalog(false)!!.sorting().categories
        val initialQuery = QueryBuilder.create(600)
        initialQuery.select(tableName, true)
        addLinkSubqueries(initialQuery)
        initialQuery.from(tableName)
        // With a furniture id, the inner join on category_links keeps only categories linked to
        // that furniture.
        furnitureId?.let {
            val furniturelinksTable = "category_links"
            val join = QueryBuilder.Join(furniturelinksTable, "category_id", tableName, "_id")
            join.onEquals(furniturelinksTable, "furniture_id", it)
            initialQuery.join(join)
        }
        mainCatalog?.let {
            initialQuery.whereEquals(tableName, "catalog_id", it.id)
        }
        parentId?.let {
            // Any negative parentId is treated as "no parent" and matches rows whose parent_id is
            // -1; for example parentId -5 still filters on -1.
            if (it < 0) {
                initialQuery.where(tableName, "parent_id", QueryBuilder.Operator.EQUAL, (-1).toString())
            } else {
                initialQuery.whereEquals(tableName, "parent_id", it)
            }
        }
        if (onlyMainCategory) {
            initialQuery.whereBoolean(tableName, "main_category", true)
        }
        mainId?.let {
            initialQuery.whereEquals(tableName, "_id", it)
        }
        mainReference?.let {
            initialQuery.whereString(tableName, "reference", it)
        }
        // Any other sorting value falls back to name ascending, the same as NAME_ASC.
        when (sorting) {
            SortingOrder.POSITION -> initialQuery.orderBy(tableName, "position", QueryBuilder.SortOrder.ASC)
            SortingOrder.NAME_ASC -> initialQuery.orderBy(tableName, "name", QueryBuilder.SortOrder.ASC)
            SortingOrder.NAME_DSC -> initialQuery.orderBy(tableName, "name", QueryBuilder.SortOrder.DESC)
            else -> initialQuery.orderBy(tableName, "name", QueryBuilder.SortOrder.ASC)
        }
        // The column types must follow the select order: the sixteen columns declared in create,
        // then the furniture and capture flags added by addLinkSubqueries; changing either side
        // without the other misreads the cursor.
        return database.query(
            initialQuery,
            arrayOf(
                ColumnType.LONG, ColumnType.LONG,
                ColumnType.STRING, ColumnType.STRING,
                ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN,
                ColumnType.LONG, ColumnType.LONG,
                ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING,
                ColumnType.BOOLEAN, ColumnType.BOOLEAN
            )
        )
    }

    /**
     * Returns, for each direct child of parentId, its _id followed by the two link flags, matching
     * the LONG, BOOLEAN, BOOLEAN type list.
     */
    override fun queryChildCategories(parentId: Long): DbCursor {
        val subQueriesColumns = setOf("_id")
        val initialQuery = QueryBuilder.create(500)
        initialQuery.select(tableName, false, *subQueriesColumns.toTypedArray())
        addLinkSubqueries(initialQuery)
        initialQuery.from(tableName)
        initialQuery.whereEquals(tableName, "parent_id", parentId)
        return database.query(initialQuery, arrayOf(ColumnType.LONG, ColumnType.BOOLEAN, ColumnType.BOOLEAN))
    }

    override fun extraColumns(): List<Pair<String, String>> {
        return emptyList()
    }

    /**
     * The category_links table created here is the one both the furniture join and the furniture
     * flag subquery read.
     */
    override fun create() {
        database.execute("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,parent_id INTEGER,name TEXT,reference TEXT,has_furnitures BOOLEAN,has_captures BOOLEAN,has_predefined_projects BOOLEAN,main_category BOOLEAN,catalog_id INTEGER,position INTEGER,short_name TEXT,subtitle TEXT,photo_style TEXT,parametric_entry_point TEXT,children_order TEXT,url TEXT )")
        database.execute(CategoryStatements.CREATE_FURNITURE_LINKS_TABLE)
        database.execute(CategoryStatements.CREATE_FURNITURE_LINKS_TABLE_INDEX)
        database.execute(CategoryStatements.CREATE_FURNITURE_LINKS_TABLE_SECOND_INDEX)
        database.execute("CREATE TABLE category_links (_id INTEGER PRIMARY KEY,category_id INTEGER,furniture_id INTEGER )")
        database.execute("CREATE INDEX category_links_category_id_idx ON category_links(category_id ASC)")
        database.execute("CREATE INDEX category_links_furniture_id_idx ON category_links(furniture_id ASC)")
    }

    override fun fetch(mode: ApiMode, forceRefresh: Boolean, os: Map<CacheDatabase.CacheType, Boolean>): Completable {
        return Completable.fromAction(androidx.constraintlayout.helper.widget.a_2(this))
    }

    /**
     * Supported call types are the categories translations, categories and TALREREL types; any
     * other type throws IllegalArgumentException.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> {
        when (call.type) {
            ApiType.HBM_CATEGORIES_TRANSLATIONS -> return content.flatMap(DispatchFunction(database) as io.reactivex.rxjava3.functions.Function<ServerJson, org.reactivestreams.Publisher<TableRows>>, false, Flowable.bufferSize(), Flowable.bufferSize())
            ApiType.HBM_CATEGORIES -> {
                // Resets RequestSigner.requestCounter under its lock before mapping the categories.
                synchronized(RequestSigner.LOCK) { RequestSigner.requestCounter = 0 }
                return content.map(DataMapper.RAW_FAMILIES) as Flowable<TableRows>
            }
            ApiType.TALREREL -> return content.map(ModelMapper.categoryRecord) as Flowable<TableRows>
            else -> throw IllegalArgumentException("Unsupported api type : ${call.type}")
        }
    }

    /**
     * A temporary drop removes the table itself; otherwise only its rows are deleted, through a
     * delete with no condition, so the schema stays in place.
     */
    override fun dropTable(isTemporary: Boolean) {
        if (isTemporary) {
            database.execute("DROP TABLE IF EXISTS $tableName")
        } else {
            database.delete(tableName, null)
        }
    }

    /**
     * Adds two correlated CASE EXISTS columns, each tied to the outer categories._id: 1 when at
     * least one furniture_id row exists in category_links or one capture_id row exists in
     * category_capture_links, else 0, in that order.
     */
    fun addLinkSubqueries(initialQuery: QueryBuilder) {
        val furnitureSubquery = QueryBuilder.create(250)
        val subQueriesColumns = setOf("furniture_id")
        val furnitureLinkSubQuery = QueryBuilder.create(200)
        furnitureLinkSubQuery.select("category_links", false, *subQueriesColumns.toTypedArray())
        furnitureLinkSubQuery.from("category_links")
        furnitureLinkSubQuery.whereColumnEquals("category_links", "category_id", tableName, "_id")
        furnitureSubquery.caseExists(furnitureLinkSubQuery, 1, 0)
        initialQuery.addSubqueryColumn(furnitureSubquery, "INTEGER")

        val captureSubquery = QueryBuilder.create(250)
        val subQueriesColumnsCapture = setOf("capture_id")
        val captureLinkSubQuery = QueryBuilder.create(200)
        captureLinkSubQuery.select("category_capture_links", false, *subQueriesColumnsCapture.toTypedArray())
        captureLinkSubQuery.from("category_capture_links")
        captureLinkSubQuery.whereColumnEquals("category_capture_links", "category_id", tableName, "_id")
        captureSubquery.caseExists(captureLinkSubQuery, 1, 0)
        initialQuery.addSubqueryColumn(captureSubquery, "INTEGER")
    }
}
