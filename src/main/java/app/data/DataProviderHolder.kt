package app.data

import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Company
import app.sql.ForeignKey
import datalayer.DataLayerManager
import datalayer.DbCursor
import localdata.RepositoryRegistry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** Where the app's screens reach the downloaded data that no data layer holds. */
object DataProviderHolder {
    /** The holder, as the callers that reach the cache through it name it. */
    @JvmStatic
    fun instance(): DataProviderHolder? = this

    /** The holder, as the home screen names it. */
    @JvmStatic
    fun getInstance(): DataProviderHolder? = this

    /** The cache database of the downloaded catalog. */
    fun cacheProvider(): app.cache.CacheDatabase = app.cache.CacheAccess.instance() as app.cache.CacheDatabase

    /** The cache database, as the home screen names it. */
    val database: app.cache.CacheDatabase get() = cacheProvider()

    /** The provider of the downloaded data, as the home screen names it. */
    @JvmStatic
    val db: Provider get() = Provider

    /** The cache table of [table]. */
    @JvmStatic
    fun dao(table: app.cache.CacheDatabase.CacheType): app.database.tables.BaseTable = cacheProvider().getCache(table)

    /** The repositories of the data kept on the device. */
    val registry = RepositoryRegistry()

    /** The cart. */
    @JvmStatic
    fun dataProvider(): CartProvider = CartProvider.instance()

    /** The provider of the downloaded data. */
    @JvmStatic
    fun provider(): Provider = Provider

    object Provider {
        /** The scheduler the screens observe the data on: the main thread. */
        fun observeScheduler(): Scheduler = AndroidSchedulers.mainThread()

        /** The company of [catalog], from the downloaded companies; null when it has none or is not downloaded. */
        fun companyOf(catalog: Catalog): Company? {
            val companyId = catalog.companyId() ?: return null
            return DataLayerManager.instance()!!.store.sql()
                .query("SELECT _id, visualization_mode FROM companies WHERE _id = ?", listOf(companyId))
                .use { cursor -> if (cursor.moveToNext()) Company(cursor.getLong(0), cursor.getStringOrNull(1)) else null }
        }

        /** The company of [catalog], as the home screen names it. */
        fun getCatalogData(catalog: Catalog): Company? = companyOf(catalog)

        /** The company of the catalog that the row [key] belongs to (its catalog_id): its id and visualization mode. */
        fun query(key: ForeignKey): DbCursor =
            DataLayerManager.instance()!!.store.sql().query(
                "SELECT companies._id, companies.visualization_mode FROM ${key.table}" +
                    " JOIN catalogs ON catalogs._id = ${key.table}.catalog_id" +
                    " JOIN companies ON companies._id = catalogs.company_id WHERE ${key.table}._id = ?",
                listOf(key.id),
            )
    }
}
