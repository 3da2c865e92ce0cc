package app.configuration2

import io.reactivex.rxjava3.functions.Function
import w7.ResultHolder

/**
 * Kind 0 (the only one): downloads the files of a [ResultHolder] on [Downloader.executor], each
 * in a [Downloader.RetryTask] that reports its bytes to [tracker], and hands the holder on once
 * every file is done. The first failed download cancels the others and is thrown.
 */
class ProgressMapper(private val tracker: Downloader.ProgressTracker, private val kind: Int) :
    Function<ResultHolder, ResultHolder> {

    override fun apply(holder: ResultHolder): ResultHolder {
        val futures = holder.value.map {
            Downloader.executor.submit(Downloader.RetryTask(Downloader(it), tracker, false))
        }
        try {
            futures.forEach { it.get() }
        } catch (e: Exception) {
            futures.forEach { it.cancel(true) }
            throw e
        }
        return holder
    }
}
