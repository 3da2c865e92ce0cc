package app.database.tables

import app.cache.CacheDatabase
import app.reactive.DataMapper
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * The videos of each furniture (f_id furniture, v_id video).
 */
@Suppress("UNCHECKED_CAST")
class FurnitureVideoLinksCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "fur_vid_link", listOf(
    "CREATE TABLE fur_vid_link (_id INTEGER PRIMARY KEY,f_id INTEGER,v_id INTEGER )",
    "CREATE INDEX fur_vid_link_f_id_idx ON fur_vid_link(f_id)",
    )), FurnitureVideoLinksSource {

    companion object {
        /** Version of the table's layout: a cache older than it recreates the table. */
        const val VERSION = 151
    }

    override val version: Int
        get() = VERSION

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DataMapper.FURNITURE_VIDEO_LINKS) as Flowable<TableRows>
}
