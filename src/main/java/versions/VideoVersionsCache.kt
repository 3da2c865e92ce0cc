/*
 * Declares the cache table video_versions through SchemaTable, handing it the single CREATE TABLE
 * statement; each row ties a catalog item, given by fileable_type and fileable_id, to a language
 * id and an orientation.
 */
package versions

import app.cache.CacheDatabase
import app.database.tables.ItemVersionsSource
import app.database.tables.SchemaTable
import app.mapping.RowMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The language and orientation versions of the videos.
 */
@Suppress("UNCHECKED_CAST")
class VideoVersionsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "video_versions", listOf(
    "CREATE TABLE video_versions (_id INTEGER PRIMARY KEY,catalog_id INTEGER,fileable_type TEXT,fileable_id INTEGER,lang_id INTEGER,orientation TEXT )",
    )), ItemVersionsSource {

    /**
     * Each server JSON record is turned into rows by a RowMapper bound to this table; the cast is
     * unchecked, which the class-level suppression covers.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(RowMapper(this)) as Flowable<TableRows>
}
