package app.api

import app.cache.CacheAccess
import app.cache.CacheDatabase
import app.cache.CacheState
import app.cache.CacheTable
import app.database.DatabaseService
import app.records.ContentRecord
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.CurrentDBState
import com.talrerel.osmose.core.model.objects.server.Date
import downloader.DownloadState
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preferences.AppPreferences
import io.reactivex.rxjava3.core.Flowable

/**
 * Writes the API's answers into the cache tables, endpoint by endpoint, and ends the API step
 * (post process).
 */
class CacheDownloader {
    companion object {
        init {
            ApiRegistry.lastRefresh = { endpoint ->
                val cache = CacheAccess.instance() as CacheDatabase
                tables()[endpoint]?.let { cache.getLastRefreshTimestamp((cache.getCache(it) as CacheTable).tableName) } ?: 0L
            }
        }

        /**
         * The endpoints a download runs, in order: the version and the user first (a wrong version
         * or wrong credentials stop the download before anything else), then the languages and
         * catalogs that every other table's texts are translated by, then every cache table's.
         */
        @JvmStatic
        fun endpoints(): List<APIEndpoint> {
            val first = listOf(APIEndpoint.VERSION, APIEndpoint.USER_INFOS, APIEndpoint.LANGS, APIEndpoint.CATALOGS, APIEndpoint.CATALOG_LANG_LINKS)
            return first + tables().keys.filter { it !in first }
        }

        /** The cache table of each endpoint that has one. */
        @JvmStatic
        fun tables(): Map<APIEndpoint, CacheDatabase.CacheType> =
            CacheDatabase.CacheType.values().associateBy { it.endpoint }

        @JvmStatic
        fun infoFor(endpoint: APIEndpoint): ApiEndpointInfo = ApiRegistry.infoFor(endpoint)

        @JvmStatic
        fun infoOf(endpoint: APIEndpoint): ApiEndpointInfo = ApiRegistry.infoFor(endpoint)

        private fun database(): DatabaseService =
            checkNotNull((CacheAccess.instance() as CacheDatabase).database) { "Cache database not open" }

        /**
         * Maps the objects of one call of [endpoint] into its table's rows and writes them. After
         * the [last] call of the endpoint the server's date is stored, in seconds, as the table's refresh date,
         * the date the next download asks the changes from. Emits the download's progress.
         */
        @JvmStatic
        fun onApiData(
            endpoint: APIEndpoint,
            call: ApiCall,
            data: Flowable<ServerJson>,
            serverDate: Flowable<Date>,
            resume: Boolean,
            first: Boolean,
            last: Boolean,
        ): Single<Int> {
            val table = tableOf(endpoint)
            val written = writeRows(endpoint, call, data)
            val stored = if (!last) written else written.flatMap { count ->
                serverDate.firstOrError().map { date ->
                    storeRefreshDate((table as CacheTable).tableName, date)
                    count
                }
            }
            return (stored.map {
                DownloadState.selectEndpoint(endpoint)
                DownloadState.computeProgress(false)
            }).cache()
        }

        private fun tableOf(endpoint: APIEndpoint) = (CacheAccess.instance() as CacheDatabase)
            .getCache(tables()[endpoint] ?: throw IllegalArgumentException("No cache table for " + endpoint.name))

        /** Maps the objects of [call] into [endpoint]'s rows and writes them; emits how many. */
        @JvmStatic
        fun writeRows(endpoint: APIEndpoint, call: ApiCall, data: Flowable<ServerJson>): Single<Int> =
            (tableOf(endpoint) as CacheTable).callApi(call, data)
                .map { rows: TableRows -> database().insert(rows) }
                .reduce(0) { total: Int, count: Int -> total + count }

        private fun storeRefreshDate(tableName: String, date: Date) {
            val database = database()
            database.delete("refresh_dates", "table_name = ?", tableName)
            val row = ContentRecord()
            row.putString("table_name", tableName)
            row.putLong("timestamp", (date.date ?: System.currentTimeMillis()) / 1000)
            database.insert(TableRows("refresh_dates", listOf(row)))
        }

        /**
         * Ends the API step: the stored data is marked complete, the tables drop the rows nothing
         * refers to any more, and the next download may ask only for changes. Returns the progress.
         */
        @JvmStatic
        suspend fun postProcess(): Int = withContext(Dispatchers.IO) {
            val database = database()
            CacheState.save(database, CurrentDBState().apply { isApiDownloadFinished = true })
            val cache = CacheAccess.instance() as CacheDatabase
            for (type in tables().values) {
                (cache.getCache(type) as CacheTable).deleteOrphans()
            }
            CacheState.save(database, CurrentDBState().apply {
                isApiDownloadFinished = true
                isPostProcessFinished = true
            })
            AppPreferences.preferences.edit().putBoolean("FULL_DOWNLOAD", false).apply()
            DownloadState.progressOffset = DownloadState.apiProgressEnd
            DownloadState.computeProgress(false)
        }
    }
}
