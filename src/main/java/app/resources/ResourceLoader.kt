package app.resources

import app.async.AsyncResult
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Brings the files a load needs (3D models and their documents) into the local file cache, off
 * the calling thread, one load at a time.
 */
object ResourceLoader {
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "resources").apply { isDaemon = true } }

    /** Who hears of the progress of one download, in bytes. */
    class LoadObserverRequest(val observer: LoadObserver) {
        /** Implementers hear the progress under either name; the loader reports [onBytes]. */
        interface LoadObserver {
            fun onBytes(current: Long, total: Long) = onProgress(current, total)

            fun onProgress(downloadedBytes: Long, totalBytes: Long) {}
        }
    }

    /** The documents to have locally; those already downloaded cost nothing. */
    class Request(val documents: List<Document>)

    /**
     * Fetches every document of [request] that is not yet local and reports the bytes done after
     * each one. The result completes once all are local, or fails with the first error.
     */
    @JvmStatic
    fun download(observerRequest: LoadObserverRequest, request: Request): AsyncResult<Unit> {
        val result = AsyncResult<Unit>()
        val documents = request.documents.distinctBy { it.id() }
        val total = documents.sumOf { it.size() ?: 0L }
        executor.execute {
            try {
                var current = 0L
                for (document in documents) {
                    Model.files().file(document, true)
                    current += document.size() ?: 0L
                    observerRequest.observer.onBytes(current, total)
                }
                result.complete(Unit)
            } catch (e: Exception) {
                result.fail(e)
            }
        }
        return result
    }
}
