/*
 * Caches which accessory each theme places at each location in assembly_theme_links, indexed on
 * theme_id for reads by theme. callApi turns each downloaded object into rows with
 * ModelMapper.assemblyThemeRecord. Unlike the assembly location and theme tables, it does not
 * override version.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * Which accessory a theme puts at each location.
 */
@Suppress("UNCHECKED_CAST")
class AssemblyThemeLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "assembly_theme_links", listOf(
    "CREATE TABLE assembly_theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,location_id INTEGER,accessory_id INTEGER )",
    "CREATE INDEX assembly_theme_links_theme_id_idx ON assembly_theme_links(theme_id)",
    )), AssemblyThemeLinksSource {

    /**
     * The cast retypes the mapped stream as TableRows without checking its items.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.assemblyThemeRecord) as Flowable<TableRows>
}
