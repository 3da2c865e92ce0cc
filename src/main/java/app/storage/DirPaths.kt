package app.storage

import java.io.File

/**
 * The local file at this path (a photo stored on the device), or null for a URL, a missing file or
 * no path.
 */
fun String?.dirPathsFile(): File? =
    this?.takeUnless { it.contains("://") }?.let { File(it) }?.takeIf { it.isFile }
