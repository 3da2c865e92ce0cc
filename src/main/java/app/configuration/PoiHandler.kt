package app.configuration

import app.toolbox.ToolboxController

/** Shows the point of information the user touched in the 3D view (the toolbox's [pointOfInformation]). */
class PoiHandler(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val information = toolbox.pointOfInformation ?: return
        for (listener in controller.listenerManager.configurationViewListeners) {
            listener.onPointOfInformation(information)
        }
    }
}
