package app.requests

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import parts.PartDisplayContext

/**
 * A part to apply to configuration [configurationId], as the controller hands it to its project
 * loader: the part, the chooser item it came from, how to apply it, and what to run once done.
 */
open class PartChangeRequest(controller: ConfiguratorController, configurationId: Long) :
    PartDisplayContext(controller, configurationId) {
    var item: PartChooserItem?
        get() = partChooserItem
        set(value) {
            partChooserItem = value
        }
    var autoApplyMode: AutoApplyMode? = null
    var onDone: Array<Runnable>
        get() = onLoadedActions ?: emptyArray()
        set(value) {
            onLoadedActions = value
        }
}
