package app.configurator3d

import app.configuration.ConfiguratorController
import app.configurator.controller.ConfiguratorModel

/**
 * Runs on the project loader before an accessory is queued for removal from the 3D scene: no
 * point of interest stays selected, since the selected one may sit on the accessory that leaves.
 */
class PrepareRemovalOp(val model: ConfiguratorModel) : (ConfiguratorController) -> Unit {
    override fun invoke(scope: ConfiguratorController) {
        scope.projectSession.setPoiSelection(null, null)
    }
}
