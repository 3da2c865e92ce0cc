/*
 * Hides the session's display when it is shown and reports whether it did so. It returns true
 * after switching a displayed state to HIDDEN, and false, with nothing changed, when the display
 * was already hidden.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.session.ProjectSession

internal object HideDisplayedAction : Function1<ConfiguratorController, Boolean> {

    override operator fun invoke(controller: ConfiguratorController): Boolean {
        val displayState: ArDisplayController.DisplayState
        var displayed: kotlin.Boolean = controller.projectSession.displayState.isDisplayed
        if (displayed) {
            val projectSession: ProjectSession = controller.projectSession
            displayState = ArDisplayController.DisplayState.HIDDEN
            projectSession.setDisplayState(displayState)
            displayed = true
        } else {
            displayed = false
        }
        return displayed
    }
}
