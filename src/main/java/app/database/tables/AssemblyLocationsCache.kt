/*
 * Caches the server's assembly locations in assembly_locations. The SchemaTable base creates the
 * table from the single CREATE statement given here. callApi turns each downloaded JSON object
 * into rows through DataMapper.ASSEMBLY_LOCATIONS, and VERSION, returned as version, ties the
 * stored layout to that statement.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The places of an assembly where accessories go.
 */
@Suppress("UNCHECKED_CAST")
class AssemblyLocationsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "assembly_locations", listOf(
    "CREATE TABLE assembly_locations (_id INTEGER PRIMARY KEY,location_type TEXT,name TEXT,config_target TEXT,guidance TEXT,zones_guidance TEXT,internal_id TEXT,tags TEXT,position REAL,v_in_r BOOLEAN,orientation TEXT )",
    )), AssemblyLocationsSource {

    /**
     * Keeps VERSION a compile-time constant that other code can read without an instance.
     */
    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    /**
     * Bump VERSION whenever the CREATE statement changes, so that older caches rebuild the table.
     */
    override val version: Int
        get() = VERSION

    /**
     * The unchecked cast only retypes the stream, so if the mapper yields anything but TableRows,
     * the error surfaces in the consumer.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.ASSEMBLY_LOCATIONS) as Flowable<TableRows>
}
