package paths

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document

/** Where the app reads its documents' files. */
object DirectoryPaths {
    /** The downloaded file of [document] when there is one, else its URL. */
    @JvmStatic
    fun documentPath(document: Document): String? = Model.files().fileNoDownload(document) ?: document.url()
}
