/*
 * Caches the catalogs' files in documents, with url, size, type, owner (fileable_id and
 * fileable_type), directory and the downloaded and ignored flags. The table is indexed on
 * fileable_id and internal_id. callApi hands each downloaded object to a DispatchFunction built on
 * this table.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The files of the catalogs and where they are downloaded.
 */
@Suppress("UNCHECKED_CAST")
class DocumentRepository(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "documents", listOf(
    "CREATE TABLE documents (_id INTEGER PRIMARY KEY,internal_id INTEGER,internal_type TEXT,url TEXT,size INTEGER,position INTEGER,file_type TEXT,fileable_id INTEGER,fileable_type TEXT,directory TEXT,downloaded BOOLEAN,ignored BOOLEAN,last_modification INTEGER )",
    "CREATE INDEX documents_fileable_id_idx ON documents(fileable_id)",
    "CREATE INDEX documents_internal_id_idx ON documents(internal_id)",
    )), DocumentsSource {

    /**
     * DispatchFunction receives this table; the casts to Function<Any, Any> and
     * Flowable<TableRows> let it fit map without type checks.
     */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>
}
