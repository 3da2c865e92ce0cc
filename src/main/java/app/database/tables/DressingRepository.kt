package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.settings2.DispatchFunction
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The dressing-configuration tables: each row says how a dressing applies to a zone (override,
 * filterable, applied everywhere, added automatically, master target, linked to similar
 * targets). One table per endpoint: 0 assembly configurations, 1 catalog lang links, 2 category
 * capture links, 3 dressing configuration, 4 accessory category links, 5 shade category links.
 */
@Suppress("UNCHECKED_CAST")
class DressingRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?, kind: Int) :
    SchemaTable(dataSource, dataLayerType, TABLES[kind], statements(TABLES[kind])) {

    fun tableName(): String = tableName

    /** The zones that the dressing of furniture [furnitureId] applies to, by this table; only [zoneId] when given. */
    fun forFurniture(furnitureId: Long, zoneId: Long?): Flowable<Long> {
        val args = arrayListOf<Any?>(furnitureId)
        val zoneFilter = if (zoneId == null) "" else " AND c.zone_id = ?".also { args += zoneId }
        val zones = DataLayerManager.instance()!!.store.sql().query(
            "SELECT c.zone_id FROM $tableName c JOIN furnitures f ON f.dressing_id = c.dressing_id WHERE f._id = ?$zoneFilter",
            args,
        ).use { cursor -> ArrayList<Long>().also { while (cursor.moveToNext()) it += cursor.getLong(0) } }
        return Flowable.fromIterable(zones)
    }

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>

    private companion object {
        val TABLES = arrayOf(
            "assembly_configurations",
            "catalog_lang_links",
            "category_capture_link",
            "dressing_configuration",
            "accessory_category_links",
            "shade_category_links",
        )

        fun statements(table: String) = listOf(
            "CREATE TABLE $table (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,override BOOLEAN,filterable BOOLEAN,auto_apply_everywhere BOOLEAN,auto_add BOOLEAN,m_t BOOLEAN,l_t_s_t BOOLEAN )",
            "CREATE INDEX ${table}_dressing_id_idx ON $table(dressing_id)",
        )
    }
}
