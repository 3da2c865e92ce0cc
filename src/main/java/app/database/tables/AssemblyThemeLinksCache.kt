package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * Which accessory a theme puts at each location.
 */
@Suppress("UNCHECKED_CAST")
class AssemblyThemeLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "assembly_theme_links", listOf(
    "CREATE TABLE assembly_theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,location_id INTEGER,accessory_id INTEGER )",
    "CREATE INDEX assembly_theme_links_theme_id_idx ON assembly_theme_links(theme_id)",
    )), AssemblyThemeLinksSource {

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(ModelMapper.assemblyThemeRecord) as ah.f_2<TableRows>
}
