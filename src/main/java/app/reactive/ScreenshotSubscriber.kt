package app.reactive

import app.configuration.ApplyDimensionDisplayMode
import app.configuration.ScreenshotController
import app.sheet.Sheet
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import io.reactivex.rxjava3.functions.Consumer
import views.ViewLimits

/**
 * Takes the sheet drawn over a dimension screenshot and asks the 3D view for the screenshot, framed
 * on [zone] (the current view when null) with the dimensions drawn as [displayMode] says.
 */
class ScreenshotSubscriber(
    private val controller: ScreenshotController,
    private val zone: ViewLimits?,
    private val displayMode: DimensionDisplayMode?,
) : Consumer<Sheet> {
    override fun accept(sheet: Sheet) {
        controller.runOp(ApplyDimensionDisplayMode(sheet, zone, displayMode, controller))
    }
}
