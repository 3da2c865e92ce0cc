/*
 * Turns a sheet, an optional zone and an optional display mode into a screenshot request and
 * queues it as a command on the shared command factory. The configurator controller passed to
 * invoke is not read. Failures go to an error handler built on the screenshot controller.
 */
package app.configuration

import app.command.CommandFactory
import app.command2.ParameterizedCommand
import app.support.toDimensionStyle
import app.screenshot.ScreenshotRequest
import app.sheet.Sheet
import app.ui.handlers.ErrorHandler
import views.ViewLimits
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode

internal class ApplyDimensionDisplayMode(
    private val modelConfig: Sheet,
    private val zone: ViewLimits?,
    private val displayMode: DimensionDisplayMode?,
    private val controller: ScreenshotController,
) : Function1<ConfiguratorController, Unit> {
    override fun invoke(configuratorController: ConfiguratorController) {
        val errorHandler = ErrorHandler(controller)
        // Each display mode maps to its scene (toDimensionStyle), and a null mode gives null
        // visibility rather than a default scene.
        val visibility = displayMode?.toDimensionStyle()
        // A non-null zone selects CUSTOM framing with that zone. A null zone keeps CURRENT framing
        // and passes null as the zone.
        val request =
            ScreenshotRequest(
                modelConfig,
                if (zone != null) ScreenshotRequest.Framing.CUSTOM else ScreenshotRequest.Framing.CURRENT,
                zone,
                true,
                visibility,
            )
        val commandFactory = CommandFactory.getInstance()
        val command = ParameterizedCommand(commandFactory.context, 5)
        command.payload = request
        // With no success callback, only a failure leads to a reaction, through the error handler.
        command.onSuccess = null
        command.onError = errorHandler
        commandFactory.enqueue(command)
    }
}
