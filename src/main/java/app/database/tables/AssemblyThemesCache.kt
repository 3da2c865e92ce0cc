/*
 * Caches the themes of each assembly, with name, price, default flag and position, in
 * assembly_themes, indexed on assembly_id. callApi maps each downloaded object with
 * DataMapper.ASSEMBLY_THEMES, and version reports VERSION.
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
 * The themes of an assembly.
 */
@Suppress("UNCHECKED_CAST")
class AssemblyThemesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "assembly_themes", listOf(
    "CREATE TABLE assembly_themes (_id INTEGER PRIMARY KEY,assembly_id INTEGER,name TEXT,price REAL,is_default BOOLEAN,position REAL )",
    "CREATE INDEX assembly_themes_assembly_id_idx ON assembly_themes(assembly_id)",
    )), AssemblyThemesSource {

    /**
     * Shares the value 151 with the location and theme-link tables; each constant is separate and
     * is bumped alone.
     */
    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    /**
     * Change VERSION together with the CREATE statement above.
     */
    override val version: Int
        get() = VERSION

    /**
     * The unchecked cast trusts DataMapper.ASSEMBLY_THEMES to emit TableRows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.ASSEMBLY_THEMES) as Flowable<TableRows>
}
