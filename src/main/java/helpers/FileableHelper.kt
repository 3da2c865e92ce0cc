package helpers

import android.content.Context
import java.io.File

/**
 * Error reports of the debug tools: the last report file, and whether the last request made one
 * (true) or found no errors (false); null once shown.
 */
object FileableHelper {
    @JvmField var enabled = false

    @JvmField var lastErrorReport: Boolean? = null

    fun reportFile(context: Context): File = File(context.cacheDir, "error_report.txt")
}
