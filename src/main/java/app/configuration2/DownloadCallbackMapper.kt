/*
 * Maps download stages inside a reactive chain, sharing one ProgressTracker across them. A
 * ResultHolder stage turns its assets into Downloaders, and a nested mapper of type 2 submits each
 * one to the shared executor; the resulting futures are combined through Downloader.fromFutures. A
 * Pair stage downloads its single ResultHolder with progress tracking. Both stages pass their
 * result through a DispatchFunction built from the input.
 */
package app.configuration2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import app.util.Pair
import io.reactivex.rxjava3.functions.Function
import app.settings2.DispatchFunction
import app.reactive.DataMapper
import w7.ResultHolder
import java.util.concurrent.Future

@Suppress("UNCHECKED_CAST")
class DownloadCallbackMapper internal constructor(private val downloadCallback: Downloader.ProgressTracker,
                                                  private val type: Int) :
        Function<Any, Any> {


    // 0 maps a ResultHolder, 1 maps a Pair, any other value submits the download to the executor
    override fun apply(downloadableAsset: Any): Any {
        when (type) {
            0 -> {
                val downloadableAsset_ = downloadableAsset as ResultHolder
                // Progress is reported up front only for a positive content length, so a zero or
                // unknown length reports nothing here.
                downloadCallback.total = downloadableAsset_.contentLength()
                if (downloadCallback.total > 0) downloadCallback.download.onProgress(downloadCallback.total,
                                                                                  downloadCallback.downloaded)
                return Downloader.fromFutures(
                        Flowable.fromIterable(downloadableAsset_.value)
                                .map(DataMapper.CREATE_DOWNLOADER)
                                .map(DownloadCallbackMapper(downloadCallback, 2)),
                        true).map(
                        DispatchFunction(downloadableAsset_) as Function<Any, Any>)
            }
            1 -> {
                val downloadableAsset_ = downloadableAsset as Pair<*, *>
                // The executor is reset before this single download, but not in the list case.
                Downloader.resetExecutor()
                downloadCallback.total =
                        (downloadableAsset_.second as ResultHolder).contentLength()
                if (downloadCallback.total > 0) downloadCallback.download.onProgress(downloadCallback.total,
                                                                                  downloadCallback.downloaded)
                return Downloader.withProgress(downloadCallback,
                                               Single.just(
                                                       downloadableAsset_.second as ResultHolder)).map(
                        DispatchFunction(downloadableAsset_) as Function<Any, Any>)
            }
            else -> {
                // The Future from submitting a RetryTask for this asset, with the same tracker, is
                // returned for the list stage to combine.
                return Downloader.executor.submit(
                        Downloader.RetryTask(downloadableAsset as Downloader,
                                             downloadCallback, true)) as Future<*>
            }
        }
    }

}
