package app.export

import com.talrerel.osmose.core.model.application.FileStream

/** What writes the catalog's export files: opens the stream of one of them. */
interface CatalogExporter {
    /** The stream of the themes export ([ThemesExport.FILE_NAME]), opened for appending lines. */
    fun openStream(export: ThemesExport): FileStream
}
