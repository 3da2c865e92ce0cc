package app.files

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.File

/** Where the app's files are: the downloaded documents, and the folders that scripts export into. */
object DirectoryPaths {
    /** One directory for each file type and owner: fileType/fileableType/fileableId. */
    @JvmStatic
    fun of(fileType: String, fileableType: String, fileableId: Long): String =
        fileType + File.separator + fileableType + File.separator + fileableId

    /** The downloaded file of [document] when there is one, else its URL. */
    @JvmStatic
    fun documentPath(document: Document): String? = Model.files().fileNoDownload(document) ?: document.url()

    /** The folder [relativePath] under the script results directory, made if missing. */
    @JvmStatic
    fun resolve(relativePath: String): File =
        File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), relativePath).apply { mkdirs() }
}
