/*
 * Writes the first CSV line of an export, choosing the column names by whether the script scope
 * targets themes.
 */
package app.export

import app.runtime.RuntimeFlags
import com.talrerel.osmose.core.model.application.FileStream

class ExecutionHeaderWriter(
    private val executionMode: ScreenshotScriptController.ScriptScope
) :
    (FileStream) -> Unit {

    override fun invoke(t: FileStream) {
        // Theme-scoped runs get seven product and theme columns ending with the configuration id.
        // Other scopes get three columns: furniture id, configuration reference and configuration
        // id.
        if (executionMode.forThemes) {
            t.append(
                RuntimeFlags.toCsvLine(
                    listOf(
                        "Inspi reference",
                        "Client reference",
                        "Product name",
                        "Theme id",
                        "Theme name",
                        "Theme photo",
                        "Configuration ID"
                    )
                )
            )
        } else {
            t.append(
                RuntimeFlags.toCsvLine(
                    listOf(
                        "furniture_id",
                        "configuration_reference",
                        "configuration_id"
                    )
                )
            )
        }
    }
}
