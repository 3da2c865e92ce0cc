/*
 * One class serves three tables, chosen by kind: 0 assembly_link, 1 assembly_location_link, 2
 * videos. kind picks the table name, its create statements and its ModelMapper mapper. A kind
 * outside 0..2 fails at construction on TABLES[kind]. No extra tables are passed, so dropTable
 * only touches the chosen table. Example: kind 1 creates assembly_location_link with its
 * location_id index and maps rows with assemblyLocationRecord.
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
 * The tables ModelMapper fills without a data layer of their own: 0 the accessories of each
 * assembly location, 1 the model documents of the locations (with their mirror flags), 2 the
 * videos.
 */
@Suppress("UNCHECKED_CAST")
class VideosCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?, private val kind: Int) :
    SchemaTable(dataSource, dataLayerType, TABLES[kind], STATEMENTS[kind]) {

    /**
     * The mapper is chosen on each call. Construction already limits kind to 0..2, so else is
     * reached only for 2.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(
            when (kind) {
                // Kind 0 maps rows with assemblyLinkRecord.
                0 -> ModelMapper.assemblyLinkRecord
                1 -> ModelMapper.assemblyLocationRecord
                else -> ModelMapper.videoRecord
            },
        ) as Flowable<TableRows>

    /**
     * The arrays are private, so this class is their only reader.
     */
    private companion object {
        // The index of a table name must match its statements list and its branch in callApi.
        val TABLES = arrayOf("assembly_link", "assembly_location_link", "videos")
        // Each list starts with its CREATE TABLE, because create runs the statements in order and
        // an index needs its table.
        val STATEMENTS = arrayOf(
            listOf(
                "CREATE TABLE assembly_link (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,accessory_id INTEGER )",
                "CREATE INDEX assembly_link_location_id_idx ON assembly_link(location_id)",
            ),
            listOf(
                "CREATE TABLE assembly_location_link (_id INTEGER PRIMARY KEY,location_id INTEGER,document_id INTEGER,m_x BOOLEAN,m_y BOOLEAN,m_z BOOLEAN )",
                "CREATE INDEX assembly_location_link_location_id_idx ON assembly_location_link(location_id)",
            ),
            listOf("CREATE TABLE videos (_id INTEGER PRIMARY KEY,c_id TEXT,name TEXT,ref TEXT,pos REAL )"),
        )
    }
}
