package app.toolbox

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * After a selection change: with nothing (or a room) selected the product panels close, a modular
 * configuration can't show the configuration panel; then the view gets the toolbox state.
 */
class SelectionChangedOp(private val toolbox: ToolboxController, private val configuration: Configuration?) :
    Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val noProduct = configuration == null || configuration.isRoom()
        if (toolbox.isModularConfiguration(configuration)) {
            toolbox.hasToolboxOpenExcept(noProduct, noProduct, app.configurator2.ItemCategory.Toolbox.CONFIGURATION)
        } else {
            toolbox.hasToolboxOpenExcept(noProduct, noProduct)
        }
        toolbox.refresh(false)
    }
}
