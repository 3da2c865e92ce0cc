package tasks

import app.api.ApiEndpointInfo
import app.cache.CacheAccess
import app.cache.CacheDatabase
import app.cache.CacheTable
import downloader.FileProgressTracker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import loaders.ApiLoader

/**
 * One step of the download bound to what it works on: a table (an id → its row deleted), an
 * endpoint (its refresh date → the objects changed since), or the file progress tracker (a file
 * → the file downloaded, with its bytes counted).
 */
@Suppress("UNCHECKED_CAST")
class BoundMapper<T : Any, R : Any> private constructor(private val kind: Int, private val target: Any) : Function<T, R> {
    constructor(table: CacheTable) : this(0, table)

    constructor(info: ApiEndpointInfo) : this(1, info)

    constructor(tracker: FileProgressTracker) : this(2, tracker)

    override fun apply(input: T): R = when (kind) {
        0 -> {
            val table = target as CacheTable
            Completable.fromAction {
                (CacheAccess.instance() as CacheDatabase).database!!.delete(table.tableName, "_id = ?", input.toString())
            } as R
        }
        1 -> {
            val info = target as ApiEndpointInfo
            val date = input as Long
            ApiLoader.fetch(info.directCall()!!, if (date > 0L) mapOf("date" to date.toString()) else emptyMap()) as R
        }
        else -> (target as FileProgressTracker).track(input as org.reactivestreams.Publisher<FileProgressTracker.FileToDownload>) as R
    }
}
