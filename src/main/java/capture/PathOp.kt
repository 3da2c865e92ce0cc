package capture

import app.configuration.ConfiguratorController
import effects.Effect

/**
 * Makes [corners] the white page's outline. When [fromClicks], the outline is new (the views learn
 * that it can be validated); otherwise its corners were moved in the editor.
 */
class PathOp(
    private val corners: Array<Effect>,
    private val capture: CaptureController,
    private val fromClicks: Boolean,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        capture.pendingCorners.clear()
        capture.activePath = corners
        if (fromClicks) {
            for (listener in controller.listenerManager.configurationViewListeners) {
                listener.onWidgetUpdate()
            }
        }
    }
}
