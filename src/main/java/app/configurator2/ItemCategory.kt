package app.configurator2

import app.configurator3.ConfiguratorApp

/**
 * The configurator's toolbox: which panel is open. [Toolbox] is the one list of panels; [Mode] and
 * [ToolboxMode] are the names some callers reach the same panels by.
 */
interface ItemCategory {
    /** Tells the view the toolbox state again. */
    fun refreshState()

    /** Moves the 3D viewer to a gallery item's scene. */
    fun recordMetrics(metrics: gallery.GalleryItem)

    /** Opens [mode]'s panel. */
    fun setToolboxMode(mode: Toolbox)

    enum class Toolbox : Button {
        NO_TOOLBOX,
        CATALOG,
        CATALOG_REPLACE,
        CONFIGURATION,
        DATASHEET,
        PROJECT_EDITION,
        RECAP_CART,
        RECAP_DIRECT_SEND,
        RECAP_ONLY,
        SCREENSHOTATOR_TOOLS,
        SETTINGS,
        VIDEOS,
    }

    object Mode {
        @JvmField val NO_TOOLBOX = Toolbox.NO_TOOLBOX
    }

    object ToolboxMode {
        @JvmField val NO_TOOLBOX = Toolbox.NO_TOOLBOX
    }

    /** A button of the configurator's tab bar, whose state the view updates. */
    interface Button
}

/** The app's toolbox: the configurator's toolbox manager. */
fun ConfiguratorApp.toolbar(): ItemCategory = ConfiguratorApp.configurator().toolboxManager
