/*
 * Moves the white page edition from step 1 to step 2 in the project session. In any other state,
 * the call changes nothing.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.session.ProjectSession

object WhitePageStep2Advancer : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    val projectSession: ProjectSession = configApp.projectSession
    if (projectSession.currentState === ArDisplayController.ArState.WHITE_PAGE_EDITION_STEP1) {
      projectSession.setState(ArDisplayController.ArState.WHITE_PAGE_EDITION_STEP2)
    }
  }
}
