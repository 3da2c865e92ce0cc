package app.configurator.controller

import app.configuration.ConfiguratorController

/** Drops the guidance's pending tasks and brings it back to its idle, hidden step. */
object ResetGuidanceOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val timers = controller.guidance.timers
        for (task in timers.tasks.values) {
            task.cancel()
        }
        timers.tasks.clear()
        timers.timer?.purge()
        val session = controller.projectSession
        session.guidanceStep = GuidanceController.Step.IDLE
        session.guidanceVisibility = GuidanceController.Visibility.HIDDEN
    }
}
