package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import java.util.Timer
import java.util.TimerTask

/**
 * The guidance shown over the 3D view: its step and visibility live in the session, its delayed
 * tasks in [timers]. The timer exists between the controller's start and stop.
 */
class GuidanceController : ControllerBase() {
    val timers = Timers()

    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    fun detach() {
        controller = null
    }

    /** The timer of the guidance and its scheduled tasks, by key. */
    class Timers {
        var timer: Timer? = null
        val tasks = mutableMapOf<String, TimerTask>()
    }

    enum class Step { IDLE }

    enum class Visibility { HIDDEN }
}
