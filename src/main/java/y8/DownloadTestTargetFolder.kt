package y8

import com.talrerel.osmose.core.model.objects.server.Document

/**
 * One file of a catalog download: the [drawable] document to fetch into [folder], the server
 * [json] it came with (kept beside the file, may be null), the catalog item it belongs to and its
 * size in bytes, as counted by the download progress.
 */
class DownloadTestTargetFolder(
    val drawable: Document,
    val folder: String,
    val json: String?,
    val catalogItem: Long,
    val bytes: Long
)
