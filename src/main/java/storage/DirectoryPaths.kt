package storage

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import java.io.File

/** The folders that scripts export into, under the script results directory. */
object DirectoryPaths {
    /** The folder [relativePath] under the script results directory, made if missing. */
    @JvmStatic
    fun resolve(relativePath: String): File =
        File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), relativePath).apply { mkdirs() }
}
