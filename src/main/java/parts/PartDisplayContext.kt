package parts

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * A part to show on the configuration [configurationId] of the project on screen: the part (none:
 * the shades of the configuration's theme), the chooser item it was picked from, and what runs
 * once it is shown or has failed.
 */
open class PartDisplayContext(val controller: ConfiguratorController, val configurationId: Long) {

    /** The configuration on screen that receives the part; an unknown id throws. */
    val configuration: Configuration =
        controller.projectSession.configuration.findConfiguration(configurationId)
            ?: throw IllegalArgumentException("No configuration $configurationId in the project")

    var part: BasePart<*, *>? = null

    var partChooserItem: PartChooserItem? = null

    var onLoadedActions: Array<Runnable>? = null

    /** What the data layer reads of the part before it is shown: its construction data. */
    var displayOptions: app.configuration4.DataFillMode = app.configuration4.DataFillMode.CONSTRUCTION_ONLY

    /** The configuration that keeps the displayed parts. */
    val service: Configuration
        get() = configuration

    var chooserItem: PartChooserItem?
        get() = partChooserItem
        set(value) {
            partChooserItem = value
        }

    val callbacks: List<Runnable>?
        get() = onLoadedActions?.asList()
}
