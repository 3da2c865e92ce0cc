package app.gdx.flows

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import java.io.File

/** Writes the engine's images (AR photos, masks) as PNG files. */
object PixmapSaver {
    /** Writes [pixmap] to [fileName] in [directory]; an existing file is kept unless [overwrite]. */
    fun savePixmap(pixmap: Pixmap, directory: File, fileName: String, overwrite: Boolean): File {
        val file = File(directory, fileName)
        if (file.exists() && !overwrite) return file
        directory.mkdirs()
        PixmapIO.writePNG(FileHandle(file), pixmap)
        return file
    }
}
