/*
 * Declares the zones cache table and maps server content into its rows. There is one row per zone:
 * its name, config target, guidance, material ids, position, rotation increment and v_in_r flag.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The zones of the furnitures that take a shade.
 */
@Suppress("UNCHECKED_CAST")
class ZoneRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "zones", listOf(
    "CREATE TABLE zones (_id INTEGER PRIMARY KEY,name TEXT,config_target TEXT,guidance TEXT,material_ids TEXT,position REAL,rotation_increment INTEGER,v_in_r BOOLEAN )",
    )), ZonesSource {

    /**
     * Same mapping as the zone_link table: each item goes through a DispatchFunction bound to this
     * table, and the stream is then cast to rows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
