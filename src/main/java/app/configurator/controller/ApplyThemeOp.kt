package app.configurator.controller

import app.configuration.ConfiguratorController
import app.requests.PartChangeRequest
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

/**
 * The theme of [item] was set on configuration [configurationId]: its shades are loaded and shown
 * (a change with no part). Nothing is loaded when [previous], the theme shown before, is the same.
 */
class ApplyThemeOp(
    private val configurationId: Long,
    private val previous: PartChooserItem?,
    private val item: PartChooserItem,
    private val model: ConfiguratorModel
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (previous != null && previous.theme() == item.theme()) return
        val request = PartChangeRequest(controller, configurationId)
        request.item = item
        model.applyChange(request, false)
    }
}
