/*
 * Writes the seven-column CSV header for product exports. Unlike the theme header of the execution
 * writer, it has a product id column and no configuration id.
 */
package app.export

import app.runtime.RuntimeFlags
import com.talrerel.osmose.core.model.application.FileStream

internal object ProductHeaderWriter : (FileStream) -> Unit {

    override fun invoke(t: FileStream) {
        t.append(
            RuntimeFlags.toCsvLine(
                listOf(
                    "Inspi reference",
                    "Client reference",
                    "Product id",
                    "Product name",
                    "Theme id",
                    "Theme name",
                    "Theme photo"
                )
            )
        )
    }
}
