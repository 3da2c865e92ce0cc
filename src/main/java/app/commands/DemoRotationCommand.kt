package app.commands

import app.command.Command
import app.engine.VisualizationEngine

/**
 * The demo rotation of the configurator's camera: after [idleDelay] seconds without a touch the
 * camera turns around the scene, one turn in [turnDuration] seconds. A negative delay turns it off.
 */
class DemoRotationCommand(context: VisualizationEngine) : Command(context) {
    @JvmField
    var idleDelay: Float = -1f

    @JvmField
    var turnDuration: Float = 3f

    init {
        description = "CmdDemoRotation"
    }

    override fun run() {
        // The view keeps both values for the camera it builds later; a built camera takes them now.
        val view = context.arState ?: return
        view.initialZoom = idleDelay
        view.maxZoom = turnDuration
        view.camera?.let {
            it.setIdleTimeout(idleDelay)
            it.setAnimationRate(turnDuration)
        }
    }

    override fun cancel() = Unit
}
