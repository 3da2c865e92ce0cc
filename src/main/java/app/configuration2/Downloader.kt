/*
 * Downloads one catalog item's drawable on a worker thread and reports the item's byte count. It
 * also offers RxJava helpers for mapping progress and for waiting on futures. RetryTask fetches
 * the part, merges the drawable records and passes the item's byte total to a Listener;
 * ProgressTracker adds these up and forwards progress once a total is known. Each failure goes
 * through RetryHandler.classify, which decides whether to stop, to drop the item's drawables and
 * carry on, or to sleep and try again. The companion holds a fixed thread pool and a concurrent
 * set of catalog item ids that every instance shares.
 */
package app.configuration2

import com.google.common.collect.Sets
import datalayer.DataLayerManager
import app.configuration2.RetryHandler.ErrorAction
import w7.ResultHolder
import y8.DownloadTestTargetFolder
import y8.Part
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.internal.util.ExceptionHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Flowable

class Downloader(private val download: DownloadTestTargetFolder) {


    companion object {
        /**
         * The pool size is read only when a pool is built, so a new value takes effect at the next
         * resetExecutor call.
         */
        var threadCount = 6
        var executor: ExecutorService = Executors.newFixedThreadPool(threadCount)
            private set
        /**
         * Holds the ids of catalog items whose failure was classified DEBUG_LOG_AND_CONTINUE.
         * RetryTask adds to it and nothing here removes from it.
         */
        val activeIds: MutableSet<Long> = Sets.newConcurrentHashSet()
        fun resetExecutor() {
            // shutdownNow interrupts running tasks. A RetryTask sleeping between attempts catches
            // the interrupt and starts its next attempt at once.
            executor.shutdownNow()
            executor = Executors.newFixedThreadPool(threadCount)
        }

        /**
         * Subscribes [preparedData] on a background scheduler and maps its result through a
         * progress mapper bound to [download].
         */
        fun withProgress(download: ProgressTracker, preparedData: Single<ResultHolder>): Single<ResultHolder> {
            val scheduler = Schedulers.io()
            val subscribed = preparedData.subscribeOn(scheduler)
            val mapper = ProgressMapper(download, 0)
            // The upstream work is subscribed on the io scheduler, and results are also delivered
            // on it.
            return subscribed.map(mapper).observeOn(scheduler)
        }

        /**
         * Waits for the emitted futures and reports whether they all finished.
         */
        fun fromFutures(futures: org.reactivestreams.Publisher<Any>, stopOnError: Boolean): Single<Boolean> {
            val collected = Flowable.fromPublisher(futures).toList()
            val awaiter = FutureListAwaiter(stopOnError)
            // The cast is needed because the type of the map result comes from the awaiter.
            @Suppress("UNCHECKED_CAST")
            return collected.map(awaiter).subscribeOn(Schedulers.computation()) as Single<Boolean>
        }

    }

    class ProgressTracker constructor(val download: DownloadOperation) :
        Listener {
        var total = 0L
        var downloaded = 0L
            private set

        @Synchronized
        override fun onBytes(bytes: Long) {
            downloaded += bytes
            // Bytes that arrive before total is set are still counted. For example, onBytes(100)
            // with total 0 reports nothing, and after total = 1000 a call to onBytes(50) reports
            // (1000, 150).
            if (total > 0L) {
                download.onProgress(total, downloaded)
            }
        }

        fun interface DownloadOperation {
            fun onProgress(total: Long, downloaded: Long)
        }
    }

    fun interface Listener {
        fun onBytes(bytes: Long)
    }

    /**
     * Both references are nullable vars because run clears them when it ends. Each run attempts
     * the item until it succeeds, is skipped or fails for good.
     */
    class RetryTask(var downloader: Downloader?, var callback: Listener?, private val debug: Boolean) :
        Runnable {
        var retryCount = 0

        override fun run() {
            try {
                // Each pass of this loop is one attempt. Only the retry branch lets the loop go
                // round again.
                while (true) {
                    try {
                        if (downloader!!.download.drawable.url() != null) {
                            val toDownload = downloader!!.download
                            Part.fetch(
                                toDownload.drawable,
                                toDownload.folder,
                                toDownload.json,
                                true
                            )
                        }
                        DataLayerManager
                            .getOrCreate()
                            .mergeDrawablesWithDrawableDTOsForCatalogItems(downloader!!.download.catalogItem)
                        callback!!.onBytes(downloader!!.download.bytes)
                        return
                    } catch (throwable: Exception) {
                        // Passing retryCount lets classify flag the last attempt when retryCount
                        // reaches 3.
                        var action = RetryHandler.Companion.classify(throwable, true, retryCount)
                        // In debug mode, errors that would be skipped become fatal instead.
                        if (debug && (action.first == ErrorAction.DEBUG_LOG_AND_CONTINUE || action.first == ErrorAction.LOG_AND_CONTINUE)) {
                            action.first = ErrorAction.ERROR
                        }
                        when (action.first) {
                            ErrorAction.SILENCE, ErrorAction.ERROR -> throw ExceptionHelper.wrapOrThrow(action.second)
                            ErrorAction.LOG_AND_CONTINUE -> {
                                // The item's drawable rows are deleted, but its bytes are still
                                // reported, so the summed progress still reaches the total.
                                DataLayerManager.getOrCreate()
                                    .storage.database.get().drawables().delete(downloader!!.download.catalogItem)
                                callback!!.onBytes(downloader!!.download.bytes)
                                return
                            }
                            ErrorAction.DEBUG_LOG_AND_CONTINUE -> {
                                DataLayerManager.getOrCreate()
                                    .storage.database.get().drawables().delete(downloader!!.download.catalogItem)
                                callback!!.onBytes(downloader!!.download.bytes)
                                activeIds.add(downloader!!.download.catalogItem)
                                return
                            }
                            // retryCount goes 0, 1, 2, 3 with a 10-second sleep before each retry,
                            // which gives four attempts before the throw.
                            ErrorAction.RETRY, null -> if (retryCount < 3) {
                                retryCount++
                                try {
                                    Thread.sleep(10000L)
                                } catch (e: InterruptedException) {
                                    // An interrupt clears the thread's interrupt flag and skips
                                    // the rest of the wait, so the next attempt starts at once.
                                    continue
                                }
                            } else {
                                throw ExceptionHelper.wrapOrThrow(action.second)
                            }
                        }
                    }
                }
            } finally {
                // This runs on return and on throw alike, so the task releases its downloader and
                // listener when run ends.
                downloader = null
                callback = null
            }
        }

    }

}
