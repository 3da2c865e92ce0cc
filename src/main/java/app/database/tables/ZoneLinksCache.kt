/*
 * Declares the zone_link cache table and maps server content into its rows. Each row pairs a
 * document_id with a zone_id, and an index on zone_id serves lookups by zone.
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
 * The model documents each zone belongs to.
 */
@Suppress("UNCHECKED_CAST")
class ZoneLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "zone_link", listOf(
    "CREATE TABLE zone_link (_id INTEGER PRIMARY KEY,document_id INTEGER,zone_id INTEGER )",
    "CREATE INDEX zone_link_zone_id_idx ON zone_link(zone_id)",
    )), ZoneLinksSource {

    /**
     * Each server item goes through a DispatchFunction bound to this table; the two casts only
     * retype the stream.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
