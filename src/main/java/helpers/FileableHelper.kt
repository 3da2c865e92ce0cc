package helpers

import android.content.Context
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import common.Couple
import java.io.File

/**
 * Error reports of the debug tools: the last report file, and whether the last request made one
 * (true) or found no errors (false); null once shown.
 */
object FileableHelper {
    @JvmField var enabled = false

    @JvmField var lastErrorReport: Boolean? = null

    fun reportFile(context: Context): File = File(context.cacheDir, "error_report.txt")

    /** The directory of the missing-documents report: the app's cache files. */
    fun reportDirectory(): File = File(Model.files().directoryFor(DirectoryType.CACHE))

    /** The missing-documents report (HTML), in [reportDirectory]. */
    fun reportFile(): File = File(reportDirectory(), "error_report.html")

    /**
     * The admin URL segment and the report label of a document's fileable type (its server
     * value); an unknown type has no segment and is shown as it is.
     */
    fun typeInfo(fileableType: String?): Couple<String?, String> =
        when (fileableType) {
            "accessory" -> Couple("accessories", "de l'accessoire")
            "catalog" -> Couple("catalogs", "du catalogue")
            "category" -> Couple("categories", "de la catégorie")
            "furniture" -> Couple("furnitures", "du meuble")
            "markerset" -> Couple("markersets", "du jeu de marqueurs")
            "server_capture" -> Couple("server_captures", "de la capture serveur")
            "shade" -> Couple("shades", "de la teinte")
            "structure" -> Couple("structures", "de la structure")
            "theme" -> Couple("themes", "du thème")
            "video" -> Couple("videos", "de la vidéo")
            else -> Couple(null, fileableType ?: "")
        }

    /** A link to the element's admin page under [catalogUrl]; null when either part is unknown. */
    fun adminLink(catalogUrl: String?, typeSegment: String?, fileableId: Long?): String? =
        if (catalogUrl == null || typeSegment == null || fileableId == null) {
            null
        } else {
            " <a target=\"_blank\" href=\"$catalogUrl$typeSegment/$fileableId/\">Admin</a>"
        }
}
