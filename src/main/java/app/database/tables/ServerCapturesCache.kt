/*
 * Caches the camera captures the server provides, in one table without indexes. Each capture
 * stores its focal length and sensor height, a position vector and a rotation quaternion. Each
 * server JSON is mapped by ModelMapper.captureRecord.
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
 * The camera captures the server provides.
 */
@Suppress("UNCHECKED_CAST")
class ServerCapturesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "server_captures", listOf(
    "CREATE TABLE server_captures (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER,focal_length REAL,sensor_height REAL,position_x REAL,position_y REAL,position_z REAL,rotation_w REAL,rotation_x REAL,rotation_y REAL,rotation_z REAL,position REAL )",
    )), ServerCapturesSource {

    /**
     * There is one TableRows per JSON. version is not overridden here, so it comes from BaseTable.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(ModelMapper.captureRecord) as Flowable<TableRows>
}
