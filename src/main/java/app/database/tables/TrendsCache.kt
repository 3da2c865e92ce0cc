/*
 * Caches the trends as bare ids ordered by position. load hands them back as home slides, and
 * callApi maps each server JSON through ModelMapper.trendRecord.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * The trends (photo ambiances).
 */
@Suppress("UNCHECKED_CAST")
class TrendsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "trends", listOf(
    "CREATE TABLE trends (_id INTEGER PRIMARY KEY,position INTEGER )",
    )), app.database.TrendsDao {

    /** Emits the stored trends as slides, by position. */
    override fun load(emitter: FlowableEmitter<com.talrerel.osmose.core.model.objects.server.HomeSlide>) {
        // Each slide carries only the trend's id. Its name and third field are null, and it has no
        // shortcuts.
        database.rawQuery("SELECT _id FROM trends ORDER BY position", null).use { c ->
            while (c.moveToNext()) emitter.onNext(com.talrerel.osmose.core.model.objects.server.HomeSlide(c.getLong(0), null, null, emptyList()))
        }
        // Completion comes after the cursor is closed. It also fires when the table is empty.
        emitter.onComplete()
    }

    /**
     * A one-to-one map with an unchecked cast to TableRows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.trendRecord) as Flowable<TableRows>
}
