package y8

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.File

/**
 * Fetching of one downloaded part of a catalog into its folder.
 */
object Part {

    /**
     * Downloads [drawable] into [folder] under its id and the last part of its URL, and writes
     * [json], when given, beside it as "<id>.json". An existing file is downloaded again only when
     * [overwrite] is set. Returns the local file.
     */
    @JvmStatic
    fun fetch(drawable: Document, folder: String, json: String?, overwrite: Boolean): File {
        val url = drawable.url()
        val target = File(folder, drawable.id().toString() + "_" + url.substringAfterLast('/'))
        if (overwrite || !target.exists()) {
            target.parentFile?.mkdirs()
            Model.files().download(drawable.id(), url, target.path)
        }
        if (json != null) File(folder, drawable.id().toString() + ".json").writeText(json)
        return target
    }
}
