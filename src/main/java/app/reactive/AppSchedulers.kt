package app.reactive

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The schedulers the app's background work runs on. */
object AppSchedulers {
    /** Reads and writes of the cache and of files: the io pool. */
    @JvmField
    val scheduler: Scheduler = Schedulers.io()
}
