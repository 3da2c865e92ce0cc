/*
 * Backs the accessory_location table, created by the listed SQL statement, with rows fetched from
 * the server. callApi maps each ServerJson item through a RowMapper bound to this table. fetch
 * binds each id, as a string, to one placeholder of the caller's raw query, in the set's iteration
 * order.
 */
package overrides

import app.cache.CacheDatabase
import app.database.tables.SchemaTable
import app.mapping.RowMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import datalayer.DbCursor
import io.reactivex.rxjava3.core.Flowable

/**
 * The overrides of accessory locations per furniture.
 */
@Suppress("UNCHECKED_CAST")
class LocationOverridesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "accessory_location", listOf(
    "CREATE TABLE accessory_location (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,v_in_r BOOLEAN,rotation_increment INTEGER )",
    )), app.items.ItemFetcher {

    /**
     * The unchecked cast is why the class suppresses that warning.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(RowMapper(this)) as Flowable<TableRows>

    /** Runs [query] (one ? per id) over the overrides of the given owner ids. */
    override fun fetch(query: String, ids: Set<Long>): DbCursor =
        database.rawQuery(query, ids.map { it.toString() }.toTypedArray())
}
