package app.data

import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Company
import datalayer.DataLayerManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** Where the app's screens reach the downloaded data that no data layer holds. */
object DataProviderHolder {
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
    }
}
