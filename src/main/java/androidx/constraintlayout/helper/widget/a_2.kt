package androidx.constraintlayout.helper.widget

import android.app.Activity
import app.api.ApiRegistry
import app.api.CacheDownloader
import app.database.tables.CategoryTable
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import io.reactivex.rxjava3.functions.Action
import loaders.ApiLoader
import io.reactivex.rxjava3.core.Flowable

/**
 * A deferred step, chosen by the constructor: the categories' refresh outside the download service
 * (kind 0), or the splash screen's binding to the download service once it is shown (kind 1).
 */
class a_2 private constructor(private val kind: Int, private val target: Any) : Action, Runnable {
    constructor(table: CategoryTable) : this(0, table)

    constructor(activity: Activity) : this(1, activity)

    override fun run() {
        when (kind) {
            0 -> refreshCategories(target as CategoryTable)
            else -> (target as SplashScreenActivity).let { if (it.isStarted) it.downloadServiceHolder.bind(it) }
        }
    }

    /** Asks the categories endpoint again and writes its rows into [table], after the rows it held are deleted. */
    private fun refreshCategories(table: CategoryTable) {
        val info = ApiRegistry.infoFor(APIEndpoint.CATEGORIES)
        val calls = if (info.calls.isEmpty()) listOfNotNull(info.directCall()) else ArrayList(info.calls)
        val fetched = calls.map { call -> call to Flowable.fromIterable(ApiLoader.fetch(call, emptyMap()).toList().blockingGet()) }
        table.dropTable(false)
        fetched.forEach { (call, response) ->
            CacheDownloader.writeRows(APIEndpoint.CATEGORIES, call, response).blockingGet()
        }
    }
}
