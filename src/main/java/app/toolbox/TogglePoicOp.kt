/*
 * Flips the configuration-point toggle; the toolbox then sends both POI toggle states to the flag
 * listeners.
 */
package app.toolbox

import app.configuration.ConfiguratorController

/** Shows or hides the configuration points. */
class TogglePoicOp(private val toolbox: ToolboxController) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        // The negated value always differs, so setPoicEnabled never returns early and always
        // refreshes.
        toolbox.setPoicEnabled(!toolbox.poicEnabled)
    }
}
