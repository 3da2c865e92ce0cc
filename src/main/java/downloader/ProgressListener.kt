package downloader

/** Receives the byte progress of the file download. */
interface ProgressListener {
    /** [done] of [total] bytes; [progress] is the whole download's, in tenths of a percent. */
    fun reportProgress(done: Long, total: Long, progress: Int)
}
