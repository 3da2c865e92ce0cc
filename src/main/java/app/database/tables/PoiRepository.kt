package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The points of information and the parts they are linked to.
 */
@Suppress("UNCHECKED_CAST")
class PoiRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "points_of_information", listOf(
    "CREATE TABLE points_of_information (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER )",
    "CREATE TABLE point_of_information_links (_id INTEGER PRIMARY KEY,poi_id INTEGER,internal_poi TEXT )",
    ), "point_of_information_links") {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    override val version: Int
        get() = VERSION

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.POINTS_OF_INFORMATION) as Flowable<TableRows>
}
