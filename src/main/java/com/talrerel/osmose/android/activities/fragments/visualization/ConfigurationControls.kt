/*
 * Keeps a bar of configurator buttons in step with the configurator's state by recomputing every
 * button on each change, rather than tracking changes one by one. A click turns the button into an
 * AnalyticsEvent through its resource name, sends it to the configurator and refreshes. The
 * listener callbacks that matter also just refresh, and the others are empty. refresh moves the
 * work to the main thread, where show reads the toolbox, the 3D scene, the feature flags and
 * hiddenTabs for every child of the button group; hiddenTabs is the only state kept between
 * refreshes.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.configurator2.ItemCategory
import app.configurator2.LayoutMode
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import app.ui.listeners2.ConfigurationViewListener
import app.ui.listeners2.FlagListener
import app.ui.listeners2.PanelListener
import app.settings2.RecapController
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import datalayer.DataLayerManager
import gallery.GalleryItem
import java.io.File
import java.util.Locale

/**
 * The 3D screen's configuration view (layout visualization_controls): a button a configurator
 * input, its id named after the input (R.id.input_reset sends RESET). A button shows while the
 * app's button flags, the tab bar's states (updateButtons), the toolbox and the 3D mode allow its
 * input; an open panel's tab and a toggle that is on show activated. It also shows the text of
 * the point of information a user touched.
 */
class ConfigurationControls(private val root: View) : ConfigurationViewListener, PanelListener, FlagListener, View.OnClickListener {
    /**
     * Every child of this group must have an id named input_ followed by an AnalyticsEvent name;
     * for any other name, inputOf fails in valueOf.
     */
    private val buttons = root.findViewById<ViewGroup>(R.id.visualization_controls_buttons)!!
    /**
     * A tap hides it, and each new point of information shows it again.
     */
    private val information = root.findViewById<TextView>(R.id.visualization_point_of_information)!!
    /** The tab bar's panels that updateButtons hid. */
    private val hiddenTabs = mutableSetOf<ItemCategory.Toolbox>()

    init {
        // Click listeners are set once here, so buttons added to the group later get none.
        for (index in 0 until buttons.childCount) buttons.getChildAt(index).setOnClickListener(this)
        information.setOnClickListener { it.visibility = View.GONE }
        // This first refresh gives every button its state before any change is heard.
        refresh()
    }

    /** The input a button sends: its id's name past "input_". */
    private fun inputOf(button: View): AnalyticsEvent =
        AnalyticsEvent.valueOf(button.resources.getResourceEntryName(button.id).removePrefix("input_").uppercase(Locale.ROOT))

    override fun onClick(button: View) {
        // For example, R.id.input_photo gives "input_photo", then "photo", then "PHOTO", which is
        // AnalyticsEvent.PHOTO. Locale.ROOT keeps this uppercasing the same in every user locale.
        ConfiguratorApp.configurator().onInput(inputOf(button))
        // Refreshed right after the input, so any state that onInput has already changed shows at
        // once.
        refresh()
    }

    /** Shows each button its input's state allows, on the screen's thread. */
    private fun refresh() {
        // Listener callbacks can arrive on any thread, and views are touched only on the main one.
        // Off it, show is posted to root and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) show() else root.post(::show)
    }

    private fun show() {
        // Read once per pass; each button then reads its own fields from it.
        val toolbox = ConfiguratorApp.configurator().toolboxManager
        for (index in 0 until buttons.childCount) {
            val button = buttons.getChildAt(index)
            val input = inputOf(button)
            // The project's top line (the PROJECT_TOP_* inputs) is the banner, hidden while collapsed.
            val collapsed = toolbox.bannerCollapsed && input.name.startsWith("PROJECT_TOP_")
            // A button shows only when all three tests pass: isShown allows it, updateButtons has
            // not hidden its tab, and it is not a banner input while the banner is collapsed. For
            // an input outside TABS, TABS[input] is null, and null is never added to hiddenTabs,
            // so such an input always passes the second test.
            button.visibility = if (isShown(input) && TABS[input] !in hiddenTabs && !collapsed) View.VISIBLE else View.GONE
            // Toggle inputs show their own flag. Tab inputs show activated when their panel is the
            // toolbox's current panel.
            button.isActivated = when (input) {
                AnalyticsEvent.POIC -> toolbox.poicEnabled
                AnalyticsEvent.POII -> toolbox.poiiEnabled
                AnalyticsEvent.PROJECT_TOP_MULTISELECTION -> toolbox.multiSelectionEnabled
                AnalyticsEvent.BANNER_COLLAPSE -> toolbox.bannerCollapsed
                else -> TABS[input] == toolbox.panel
            }
        }
    }

    /** Whether the app's settings and the configurator's state let a user give [input] here. */
    private fun isShown(input: AnalyticsEvent): Boolean {
        val configurator = ConfiguratorApp.configurator()
        val scene = configurator.projectSession.scene
        val features = DataLayerManager.features()
        // These four are read before the when, for every input, even for inputs that use none of
        // them. currentBaseCapture may be null, and DRAWING_BEGIN and ERASER_FIX_BEGIN then stay
        // hidden.
        val capture = configurator.projectSession.configuration.project.environment().currentBaseCapture()
        // Inputs not named in a branch are always allowed, except the screenshot generator's; a
        // new button needs its own branch to be gated.
        return when (input) {
            AnalyticsEvent.REPLACE_FURNITURE -> ModelConfiguration.isConfiguratorFurnitureReplaceEnabled
            AnalyticsEvent.THEMES -> ModelConfiguration.isThemeButtonEnabled
            AnalyticsEvent.POIC -> ModelConfiguration.isPOICButtonEnabled
            AnalyticsEvent.PREVIOUS_PRODUCT, AnalyticsEvent.NEXT_PRODUCT -> ModelConfiguration.isConfiguratorNavigationEnabled
            // From the viewer, only AR is another 3D mode.
            AnalyticsEvent.SWITCH_3D -> scene != Mode3d.VIEWER || ModelConfiguration.isARAvailable
            // In AR, a photo needs the tracking.
            AnalyticsEvent.PHOTO -> scene != Mode3d.AR || configurator.editorManager.isTracking
            AnalyticsEvent.BOOKMARKS -> ModelConfiguration.isConfiguratorBookmarksEnabled
            AnalyticsEvent.DATASHEET -> ModelConfiguration.isConfiguratorDatasheetEnabled
            AnalyticsEvent.VIDEOS -> ModelConfiguration.areConfiguratorVideosEnabled
            AnalyticsEvent.PROJECT_TOP_PRICE, AnalyticsEvent.PRICE_TOGGLE -> ModelConfiguration.arePricesEnabled
            AnalyticsEvent.PROJECT_TOP_MULTISELECTION -> ModelConfiguration.isMultiSelectionEnabled
            // Collapse shows in every banner state except DISABLED.
            AnalyticsEvent.BANNER_COLLAPSE -> configurator.toolboxManager.bannerState != ConfigurationViewListener.BannerState.DISABLED
            AnalyticsEvent.CART -> features.isCartEnabled()
            AnalyticsEvent.DIRECT_SEND -> ModelConfiguration.isDirectSendEnabled
            // && binds before ||, so create shows when projects are on, or when the scene uses the
            // camera and capture projects are on.
            AnalyticsEvent.PROJECT_CREATE -> features.isProjectEnabled() || scene.useCamera() && features.isCaptureProjectEnabled()
            AnalyticsEvent.PROJECT_EDIT -> features.isProjectEnabled()
            // This is the reverse of the capture half above: a white page begins only in a scene
            // that does not use the camera.
            AnalyticsEvent.WHITEPAGE_BEGIN -> !scene.useCamera() && features.isCaptureProjectEnabled()
            // Both editors show only in the frozen scene.
            AnalyticsEvent.VERTICALITY_BEGIN, AnalyticsEvent.LINE_EDITOR_BEGIN -> scene == Mode3d.FREEZE
            AnalyticsEvent.DRAWING_BEGIN, AnalyticsEvent.ERASER_FIX_BEGIN -> capture?.photoToDisplay() != null
            // The screenshot generator's scripts show in a screenshot build.
            else -> !input.name.startsWith("SCREENSHOTATOR_") || ModelConfiguration.isScreenshotGenerator
        }
    }

    /**
     * Only the Toolbox states matter here; the other buttons in states are ignored. For example,
     * updateButtons([CATALOG, SETTINGS], false) hides the ADD_FURNITURE and SETTINGS buttons until
     * a call with true that names them again. Because hiddenTabs is a set, repeated calls change
     * nothing more.
     */
    override fun updateButtons(states: List<ItemCategory.Button>, showAccessories: Boolean) {
        val tabs = states.filterIsInstance<ItemCategory.Toolbox>()
        if (showAccessories) hiddenTabs.removeAll(tabs) else hiddenTabs.addAll(tabs)
        refresh()
    }

    /** The banner changed (its prices shown or not): the buttons, and an open recap loaded again, show it. */
    override fun onWidgetUpdate() {
        refresh()
        // The lookup is posted, so it runs on the main thread after the pending view work. The
        // cast requires root's context to be the BaseActivity itself.
        root.post {
            val activity = root.context as BaseActivity
            (activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as? ToolRecap)?.targetedController?.let {
                // Only a recap shown in the right toolbox container that has a targeted controller
                // is reloaded, from the session's current configuration.
                activity.getProcess<RecapController>(it).loadState(ConfiguratorApp.configurator().projectSession.configuration)
            }
        }
    }

    override fun onRefreshRequested() = refresh()

    /** Shows the point's name and description over the scene; a tap on them hides them. */
    override fun onPointOfInformation(information: PointOfInformation) {
        // Posted, like show, so the text changes on the main thread whichever thread calls.
        root.post {
            // listOfNotNull drops a missing name or description, so either one shows alone with no
            // blank line; with neither, the text is empty but is still shown.
            this.information.text = listOfNotNull(information.name, information.description).joinToString("\n")
            this.information.visibility = View.VISIBLE
        }
    }

    /**
     * The camera, panel toggle and flag callbacks each only recompute every button.
     */
    override fun onCameraOpened() = refresh()

    override fun onCameraClosed() = refresh()

    override fun onToggle(opened: Boolean) = refresh()

    override fun onOpen() {}

    override fun onHide() {}

    override fun onPrimaryFlagChanged(value: Boolean) = refresh()

    override fun onSecondaryFlagChanged(value: Boolean) = refresh()

    /**
     * From here down, the callbacks do not change these buttons.
     */
    override fun onLayoutChanged(layoutMode: LayoutMode) {}

    override fun onFileLoaded(file: File) {}

    override fun onPanelChanged(action: ConfigurationViewListener.ConfigurationAction) {}

    override fun onActionSelected(action: ConfigurationViewListener.ConfigurationAction) {}

    override fun onLoad() {}

    override fun onViewShown() {}

    override fun onViewHidden() {}

    override fun onEnabledChanged(enabled: Boolean) {}

    override fun openProperties(configuration: Configuration) {}

    override fun openEditedCategory(configuration: Configuration) {}

    override fun onConfigurationSelected(configuration: Configuration) {}

    override fun onConfigurationCategory(configuration: Configuration, category: Category) {}

    override fun onGallery(galleryItem: GalleryItem) {}

    override fun onGalleryOpened() {}

    override fun onGalleryClosed() {}

    override fun updateChooser(state: ConfigurationViewListener.ChooserState, animated: Boolean, summary: TopBannerRecap) {}

    /**
     * This view never reports a chooser as visible.
     */
    override val isChooserVisible: Boolean get() = false

    override fun onChooserChanged(chooser: ConfigurationViewCategoryChooser) {}

    override fun onOverlayOpened() {}

    override fun onGridChanged(isGrid: Boolean) {}

    override fun openShadingMenu() {}

    override fun openAccessories() {}

    override fun openIncludedProperties() {}

    override fun openLinkedCollection() {}

    override fun openShading() {}

    override fun openConfigurationSelection() {}

    override fun openMirrorMode() {}

    override fun onCancelRequested() {}

    override fun onPanelClosed() {}

    override fun onTopBannerTap() {}

    override fun onHeaderTap() {}

    /**
     * This view never reports a recap as shown.
     */
    override fun isRecapShown(): Boolean = false

    /**
     * An input missing from TABS is no tab, so updateButtons never hides its button.
     */
    companion object {
        /** The tab bar: the panel each tab's input opens. */
        private val TABS = mapOf(
            AnalyticsEvent.ADD_FURNITURE to ItemCategory.Toolbox.CATALOG,
            AnalyticsEvent.REPLACE_FURNITURE to ItemCategory.Toolbox.CATALOG_REPLACE,
            AnalyticsEvent.THEMES to ItemCategory.Toolbox.CONFIGURATION,
            AnalyticsEvent.DATASHEET to ItemCategory.Toolbox.DATASHEET,
            AnalyticsEvent.PROJECT_EDIT to ItemCategory.Toolbox.PROJECT_EDITION,
            AnalyticsEvent.CART to ItemCategory.Toolbox.RECAP_CART,
            AnalyticsEvent.DIRECT_SEND to ItemCategory.Toolbox.RECAP_DIRECT_SEND,
            AnalyticsEvent.PROJECT_TOP_LABEL to ItemCategory.Toolbox.RECAP_ONLY,
            AnalyticsEvent.SETTINGS to ItemCategory.Toolbox.SETTINGS,
            AnalyticsEvent.VIDEOS to ItemCategory.Toolbox.VIDEOS,
        )
    }
}
