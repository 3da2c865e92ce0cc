package app.files

import java.io.File

/** The directories, relative to the cache, that the downloaded documents are stored in. */
object DirectoryPaths {

    /** One directory for each file type and owner: fileType/fileableType/fileableId. */
    @JvmStatic
    fun of(fileType: String, fileableType: String, fileableId: Long): String =
        fileType + File.separator + fileableType + File.separator + fileableId
}
