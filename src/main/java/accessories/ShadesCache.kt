/*
 * Declares the shades cache table, its columns and an index on catalog_id, and maps server JSON
 * into its rows. CacheDownloader.writeRows passes the objects of each API call to callApi and
 * inserts the rows emitted. Unlike the accessories table, it does not override version.
 */
package accessories

import app.cache.CacheDatabase
import app.database.tables.SchemaTable
import app.database.tables.ShadesSource
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The shades (finishes) of the catalogs.
 */
@Suppress("UNCHECKED_CAST")
class ShadesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "shades", listOf(
    "CREATE TABLE shades (_id INTEGER PRIMARY KEY,name TEXT,price REAL,cost_p REAL,catalog_id INTEGER,reference TEXT,internal_reference TEXT,config_choice TEXT,description TEXT,surface REAL,unit TEXT,categories TEXT,position REAL,family TEXT,classifier TEXT,is_business BOOLEAN,ref_pattern TEXT,v_in_r BOOLEAN )",
    "CREATE INDEX shades_catalog_id_idx ON shades(catalog_id)",
    )), ShadesSource {

    /**
     * Maps each server object with ModelMapper.shadeRecord; call is not read, and the cast to
     * TableRows is unchecked.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.shadeRecord) as Flowable<TableRows>
}
