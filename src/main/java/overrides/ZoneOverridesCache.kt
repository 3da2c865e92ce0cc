/*
 * Backs the accessory_zone table, created by the listed SQL statement, where rotation_increment is
 * REAL rather than INTEGER. callApi maps each ServerJson item through a RowMapper bound to this
 * table. fetch binds each id, as a string, to one placeholder of the caller's raw query, in the
 * set's iteration order.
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
 * The overrides of zones per furniture.
 */
@Suppress("UNCHECKED_CAST")
class ZoneOverridesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "accessory_zone", listOf(
    "CREATE TABLE accessory_zone (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,rotation_increment REAL,v_in_r BOOLEAN )",
    )), app.items.ItemSource {

    /**
     * The unchecked cast is why the class suppresses that warning.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(RowMapper(this)) as Flowable<TableRows>

    /** Runs [query] (one ? per id) over the overrides of the given owner ids. */
    override fun fetch(query: String, ids: Set<Long>): DbCursor =
        database.rawQuery(query, ids.map { it.toString() }.toTypedArray())
}
