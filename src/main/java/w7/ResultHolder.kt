package w7

import y8.DownloadTestTargetFolder

/**
 * One step of a catalog synchronisation: the files it must download ([value]) and, through
 * [contentLength], the bytes they total, which the download progress counts against.
 */
class ResultHolder(val value: List<DownloadTestTargetFolder>) {

    fun contentLength(): Long = value.sumOf { it.bytes }
}
