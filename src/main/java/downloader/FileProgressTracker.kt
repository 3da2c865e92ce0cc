package downloader

import com.talrerel.osmose.core.model.application.Model
import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads the documents' files one by one and reports the bytes done to [listener] against the
 * size the download state holds.
 */
class FileProgressTracker(private val listener: ProgressListener) {
    /** A document file to fetch: its row id, its URL and its size. */
    class FileToDownload(val id: Long, val url: String, val size: Long)

    private val done = AtomicLong(0L)

    /** Fetches each file of [files] when subscribed; emits each file's id once it is stored. */
    fun track(files: Publisher<FileToDownload>): Publisher<Long> =
        Flowable.fromPublisher(files).map { file ->
            val name = file.url.substringBefore('?').substringAfterLast('/')
            val local = Model.files().fileFor(com.talrerel.osmose.core.model.enums.application.DirectoryType.CACHE,
                file.id.toString() + "_" + name)
            Model.files().download(file.id, file.url, local)
            DocumentDownloader.markDownloaded(file.id)
            DownloadState.downloadedDocumentSize += file.size
            DownloadState.update()
            listener.reportProgress(DownloadState.downloadedDocumentSize, DownloadState.documentSize,
                DownloadState.computeProgress(true))
            done.addAndGet(file.size)
            file.id
        }
}
