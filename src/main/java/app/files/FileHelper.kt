package app.files

import java.io.File

/** Plain file operations on paths. */
object FileHelper {
    /** Deletes the file at [path]; true when it is gone. */
    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).let { !it.exists() || it.delete() }
}
