/*
 * Stops the project session of the configurator it is given.
 */
package app.export

import app.configuration.ConfiguratorController

internal object ControllerStopAction : (ConfiguratorController) -> Unit {

    override fun invoke(configurator: ConfiguratorController) {
        configurator.projectSession.stop()
    }
}
