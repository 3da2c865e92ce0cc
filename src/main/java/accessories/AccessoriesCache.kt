/*
 * Declares the accessories cache table: the SQL that creates it with one column per accessory
 * attribute and an index on catalog_id, and the mapping of server JSON into its rows.
 * CacheDownloader.writeRows calls callApi with the objects of one API call, inserts each TableRows
 * it emits into the cache database and sums the inserted counts. The table's version comes from
 * the companion constant.
 */
package accessories

import app.cache.CacheDatabase
import app.database.tables.AccessoriesSource
import app.database.tables.SchemaTable
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The accessories of the catalogs (prices, placement and volume checker).
 */
@Suppress("UNCHECKED_CAST")
class AccessoriesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "accessories", listOf(
    "CREATE TABLE accessories (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,categories TEXT,price REAL,ecotax REAL,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,catalog_id INTEGER,reference TEXT,internal_reference TEXT,config_choice TEXT,surface REAL,opacity_style TEXT,rotation_style TEXT,incremental_anchor_id BOOLEAN,x REAL,y REAL,z REAL,volume_checker_x REAL,volume_checker_y REAL,volume_checker_z REAL,volume_checker_offset_x REAL,volume_checker_offset_y REAL,volume_checker_offset_z REAL,position REAL,family TEXT,classifier TEXT,is_modular BOOLEAN,is_empty BOOLEAN,is_business BOOLEAN,m_name TEXT,m_c_ref TEXT,v_in_r BOOLEAN,ref_pattern TEXT,incl_in_dim BOOLEAN,ext_clic BOOLEAN,is_select BOOLEAN )",
    "CREATE INDEX accessories_catalog_id_idx ON accessories(catalog_id)",
    )), AccessoriesSource {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    /**
     * Reports the companion constant to SchemaTable, so the layout's version changes only when
     * VERSION does.
     */
    override val version: Int
        get() = VERSION

    /**
     * Each server object emitted by content becomes one TableRows through DataMapper.ACCESSORIES;
     * call is not read, and the cast is unchecked, which is why the class suppresses that warning.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.ACCESSORIES) as Flowable<TableRows>
}
