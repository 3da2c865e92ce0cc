package downloader

import app.cache.CacheAccess
import app.cache.CacheDatabase
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.reactivestreams.Publisher
import java.util.Collections
import io.reactivex.rxjava3.core.FlowableTransformer

/** The download of the documents' files, run by the download service after the API step. */
object DocumentDownloader {
    private val pending: MutableSet<Long> = Collections.synchronizedSet(HashSet())
    private val running = CompositeDisposable()

    /** Ids of the files of the running download not stored yet. */
    @JvmStatic
    fun pendingFiles(): MutableSet<Long> = pending

    /**
     * Runs the downloads of [files], one batch after the other; emits true once all are stored.
     * Unless [stopOnError], a failed file lets the others run and fails the whole at its end.
     */
    @JvmStatic
    fun download(files: Publisher<out Publisher<Long>>, stopOnError: Boolean): Single<Boolean> {
        val all: Flowable<Long> = if (stopOnError) Flowable.fromPublisher(files).concatMap { it }
        else Flowable.fromPublisher(files).concatMapDelayError { it }
        val single: Single<Boolean> = Single.defer {
            var sub: Disposable? = null
            all.doOnNext { pending.remove(it) }.ignoreElements().toSingleDefault(true)
                .doOnSubscribe { sub = it; running.add(it) }
                .doFinally { sub?.let { running.delete(it) } }
        }
        return single.cache()
    }

    /** Stops the running downloads. */
    @JvmStatic
    fun cancelAll() {
        running.clear()
    }

    /** Marks the document's file as stored. */
    @JvmStatic
    fun markDownloaded(id: Long) {
        (CacheAccess.instance() as CacheDatabase).database!!.execute("UPDATE documents SET downloaded = 1 WHERE _id = ?", id)
    }

    /** Orders each list of files smallest first, so that most files are stored early. */
    class OptimizedListTransformer : FlowableTransformer<List<Any>, List<Any>> {
        override fun apply(upstream: Flowable<List<Any>>): Publisher<List<Any>> =
            upstream.map { files -> files.sortedBy { (it as FileProgressTracker.FileToDownload).size } }
    }
}
