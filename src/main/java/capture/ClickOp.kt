package capture

import app.configuration.ClickResult
import app.configuration.ConfiguratorController
import effects.Effect

/**
 * A click on the white page: without an outline, it places the next corner (y flipped into the
 * image's coordinates); the fourth corner makes the outline. Clicks once an outline exists, or
 * before an image is loaded, are ignored.
 */
class ClickOp(private val capture: CaptureController, private val click: ClickResult) :
    (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val state = capture.captureState ?: return
        if (capture.activePath != null) return
        capture.pendingCorners.add(Effect(click.x.toDouble(), (state.texture.height - click.y - 1).toDouble()))
        if (capture.pendingCorners.size == 4) {
            PathOp(capture.pendingCorners.toTypedArray(), capture, true).invoke(controller)
        }
    }
}
