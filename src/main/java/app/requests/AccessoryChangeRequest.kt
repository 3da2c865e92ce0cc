package app.requests

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance

/**
 * An accessory to add to configuration [configurationId]: the [instances] it goes on (none: where
 * it fits), whether it [replace]s the accessory in place, and whether it ends up [select]ed.
 */
class AccessoryChangeRequest(controller: ConfiguratorController, configurationId: Long) :
    PartChangeRequest(controller, configurationId) {
    var instances: List<PartInstance> = emptyList()
    var replace = false
    var select = false
}
