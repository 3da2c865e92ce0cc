/*
 * Caches the x and y points linking furniture to trend photos in photo_points_of_information.
 * callApi maps each downloaded object with ModelMapper.photoPointRecord. The table has no index
 * and no source interface.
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
 * The furniture points placed on the trend photos.
 */
@Suppress("UNCHECKED_CAST")
class FurnitureVariantsCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "photo_points_of_information", listOf(
    "CREATE TABLE photo_points_of_information (_id INTEGER PRIMARY KEY,x INTEGER,y INTEGER,furniture_id INTEGER,trend_id INTEGER )",
    )) {

    /**
     * The unchecked cast assumes photoPointRecord emits TableRows.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.photoPointRecord) as Flowable<TableRows>
}
