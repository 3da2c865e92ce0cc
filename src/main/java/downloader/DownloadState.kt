package downloader

import android.util.Log
import app.api.CacheDownloader
import com.talrerel.osmose.core.model.enums.api.APIEndpoint

/**
 * Progress of the whole download, in tenths of a percent (0..1000): the API step takes
 * 0..[apiProgressEnd], endpoint by endpoint; the documents take the [documentProgressRange] after
 * it, by bytes.
 */
object DownloadState {
    /** The steps of a download, with where each one resumes. */
    enum class DownloadStep {
        API, POST_PROCESS, DOCUMENTS;

        var nextEndpoint: APIEndpoint? = null
        var savedDocumentSize: Long? = null
        var alreadyDownloadedDocuments: Long? = null
    }

    /** Progress comes from estimates carried over between steps, not from each step alone. */
    var useEstimatedMode = false

    const val apiProgressEnd = 600
    const val documentProgressRange = 1000 - apiProgressEnd

    /** Progress reached before the current step. */
    var progressOffset = 0

    /** Progress the current step starts from. */
    var stepBase = 0
    var documentSize = 0L
    var downloadedDocumentSize = 0L

    /** The documents' share of [documentProgressRange] reached. */
    var documentProgress = 0

    /** Index of the endpoint the API step is at, and the endpoints' count. */
    private var endpointIndex = 0
    private var endpointCount = 1

    fun reset() {
        progressOffset = 0
        stepBase = 0
        documentSize = 0L
        downloadedDocumentSize = 0L
        documentProgress = 0
        endpointIndex = 0
    }

    /** Sets the API step at [endpoint]. */
    fun selectEndpoint(endpoint: APIEndpoint) {
        val endpoints = CacheDownloader.endpoints()
        endpointCount = endpoints.size.coerceAtLeast(1)
        endpointIndex = endpoints.indexOf(endpoint).coerceAtLeast(0)
    }

    /** Recomputes the documents' progress from their bytes. */
    fun update() {
        documentProgress = if (documentSize <= 0L) 0
        else (downloadedDocumentSize.toDouble() * documentProgressRange / documentSize).toInt().coerceAtMost(documentProgressRange)
    }

    /** The whole download's progress in the documents step, or else in the API step. */
    fun computeProgress(documents: Boolean): Int {
        val progress = if (documents) progressOffset + stepBase + documentProgress
        else if (progressOffset >= apiProgressEnd) progressOffset + stepBase
        else progressOffset + stepBase + apiProgressEnd * endpointIndex / endpointCount
        return progress.coerceIn(0, 1000)
    }

    fun log(message: String) {
        Log.d("DownloadState", message)
    }
}
