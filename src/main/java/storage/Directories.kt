package storage

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import java.io.File

/** The app's folder of each directory type. */
object Directories {
    @JvmStatic
    fun pathOf(type: DirectoryType): String = Model.files().directoryFor(type)

    /** The folder of [type]. */
    @JvmStatic
    fun getDirectory(type: DirectoryType): File = File(pathOf(type))
}
