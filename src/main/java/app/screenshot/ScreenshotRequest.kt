package app.screenshot

import app.sheet.Sheet
import views.ViewLimits
import visualization.display.DisplayScene

/**
 * A screenshot with dimensions: the [sheet] drawn over it, its [framing] (around [zone], or the
 * view as it is), whether the dimensions are drawn, and how ([visibility]; null keeps the scene's).
 */
class ScreenshotRequest(
    val sheet: Sheet,
    val framing: Framing,
    val zone: ViewLimits?,
    val showDimensions: Boolean,
    val visibility: DisplayScene?,
) {
    enum class Framing { CURRENT, CUSTOM }
}
