package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The shade a dressing theme puts on each zone.
 */
@Suppress("UNCHECKED_CAST")
class DressingThemeLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "theme_links", listOf(
    "CREATE TABLE theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,zone_id INTEGER,shade_id INTEGER )",
    "CREATE INDEX theme_links_theme_id_idx ON theme_links(theme_id)",
    )), ThemeLinksSource {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    override val version: Int
        get() = VERSION

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.THEME_LINKS) as Flowable<TableRows>
}
