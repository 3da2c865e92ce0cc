package app.toolbox

import android.os.Looper
import app.command.CommandFactory
import app.command2.ToggleCommand
import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import app.configurator2.ItemCategory
import app.ui.listeners2.ConfigurationViewListener
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import gallery.GalleryItem
import com.talrerel.osmose.core.model.objects.server.PointOfInformation

/**
 * The configurator's toolbox: the open panel, the POI toggles (POIC: configuration points, POII:
 * information points), multi-selection and the banner. Its state outlives the controller between
 * stop and start; the view learns of changes through the controller's panel, flag and
 * configuration view listeners.
 */
class ToolboxController : ControllerBase(), ItemCategory {
    var panel: ItemCategory.Toolbox = ItemCategory.Toolbox.NO_TOOLBOX
    /** The configurator request waiting for the configuration panel to show it. */
    var pendingAction: ConfiguratorRequest? = null
    var poicEnabled = false
    var poiiEnabled = false
    /** Multi-selection: the engine adds a tapped furniture to the selection only while it is on. */
    var multiSelectionEnabled = false
        set(value) {
            field = value
            CommandFactory.getInstance()?.let { it.enqueue(ToggleCommand(it.context, 8).apply { this.value = value }) }
        }
    var modularConfigEnabled = false
    var bannerCollapsed = false
    var bannerState = ConfigurationViewListener.BannerState.ENABLED
    var projectBarHorizontal = false
    var pointOfInformation: PointOfInformation? = null
    /** Names of the panels that cover the whole screen while open (the screenshot panel...). */
    val openPanels = mutableSetOf<String>()
    var fullscreenToolbox = false
        private set

    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    fun detach() {
        controller = null
    }

    fun open(panel: ItemCategory.Toolbox) {
        if (this.panel == panel) return
        this.panel = panel
        if (panel != ItemCategory.Toolbox.CONFIGURATION) pendingAction = null
        notifyPanel()
    }

    fun openToolbox(panel: ItemCategory.Toolbox) = open(panel)

    override fun setToolboxMode(mode: ItemCategory.Toolbox) = open(mode)

    /** Opens [panel], or closes it when it is the open one. */
    fun toggle(panel: ItemCategory.Toolbox) =
        open(if (this.panel == panel) ItemCategory.Toolbox.NO_TOOLBOX else panel)

    /** Opens the configuration panel on [request]. */
    fun openConfigurator(request: ConfiguratorRequest, animated: Boolean) {
        pendingAction = request
        if (panel == ItemCategory.Toolbox.CONFIGURATION) notifyPanel() else open(ItemCategory.Toolbox.CONFIGURATION)
    }

    @JvmName("enablePoic")
    fun setPoicEnabled(enabled: Boolean) {
        if (poicEnabled == enabled) return
        poicEnabled = enabled
        refreshPois()
    }

    @JvmName("enablePoii")
    fun setPoiiEnabled(enabled: Boolean) {
        if (poiiEnabled == enabled) return
        poiiEnabled = enabled
        refreshPois()
    }

    /** Tells the flag listeners the state of both POI toggles. */
    fun refreshPois() {
        controllerOp {
            for (listener in listenerManager.flagListeners) {
                listener.onPrimaryFlagChanged(poicEnabled)
                listener.onSecondaryFlagChanged(poiiEnabled)
            }
        }
    }

    /** Has the view redraw the banner (collapsed or not, per [bannerCollapsed]). */
    fun refreshBanner() {
        controllerOp {
            for (listener in listenerManager.configurationViewListeners) listener.onWidgetUpdate()
        }
    }

    /** Tells the view the whole toolbox state again; [force] also resends the banner. */
    @JvmOverloads
    fun refresh(force: Boolean, animated: Boolean = false, request: ConfiguratorRequest? = null) {
        if (request != null) pendingAction = request
        notifyPanel()
        refreshPois()
        if (force) refreshBanner()
    }

    override fun refreshState() = refresh(false)

    /** The views move the 3D viewer to the gallery item's scene. */
    override fun recordMetrics(metrics: GalleryItem) {
        controllerOp {
            for (listener in listenerManager.configurationViewListeners) {
                listener.onGallery(metrics)
            }
        }
    }

    /** Applies a state restored from a saved session, with the request it was showing. */
    fun applyRestoredState(request: ConfiguratorRequest?) {
        pendingAction = request
        updateFullscreen()
    }

    fun isModularConfiguration(configuration: Configuration?): Boolean = configuration?.isModular == true

    /**
     * Closes the open panel when it is one of [hidden], or a product panel while [hideProduct]
     * (or [hideAccessory] for the configuration panel). Returns whether a panel is still open.
     */
    fun hasToolboxOpenExcept(hideProduct: Boolean, hideAccessory: Boolean, vararg hidden: ItemCategory.Toolbox): Boolean {
        val close = panel in hidden ||
            (hideProduct && panel in PRODUCT_PANELS) ||
            (hideAccessory && panel == ItemCategory.Toolbox.CONFIGURATION)
        if (close) open(ItemCategory.Toolbox.NO_TOOLBOX)
        return panel != ItemCategory.Toolbox.NO_TOOLBOX
    }

    /** The view opened or closed the toolbox by itself. */
    fun setOpen(open: Boolean, animated: Boolean) {
        if (!open) open(ItemCategory.Toolbox.NO_TOOLBOX) else notifyPanel()
    }

    fun setModularConfigState(enabled: Boolean, animated: Boolean) {
        modularConfigEnabled = enabled
        refresh(false, animated)
    }

    fun updateFullscreen() {
        fullscreenToolbox = openPanels.isNotEmpty()
    }

    /** Tells the panel listeners, on the UI thread (the scene's selection closes panels from the io thread). */
    private fun notifyPanel() {
        val opened = panel != ItemCategory.Toolbox.NO_TOOLBOX
        val notify: ConfiguratorController.() -> Unit = {
            for (listener in listenerManager.panelListeners) {
                listener.onToggle(opened)
                if (opened) listener.onOpen()
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) controllerOp(notify) else runControllerOp(notify)
    }

    companion object {
        @JvmField val COMPANION = this
        private val PRODUCT_PANELS = setOf(
            ItemCategory.Toolbox.CONFIGURATION,
            ItemCategory.Toolbox.DATASHEET,
            ItemCategory.Toolbox.CATALOG_REPLACE,
        )
    }
}
