package app.ui.listeners2

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import gallery.GalleryItem
import app.configurator2.ItemCategory
import app.configurator2.LayoutMode
import java.io.File

/**
 * Contract between the configuration view and its host. It covers actions, panel state, the
 * gallery, the chooser and widget sections.
 */
interface ConfigurationViewListener {

  fun onLayoutChanged(layoutMode: LayoutMode)

  // region: Actions.

  fun onFileLoaded(file: File)

  /** General request to switch to a specific action. */
  fun onPanelChanged(action: ConfigurationAction)

  /**
   * onPanelChanged is the general switch request; this reports that an action was picked.
   */
  fun onActionSelected(action: ConfigurationAction)

  /** Load the current 3D scene again. */
  fun onLoad()

  /** Notify that the view was just handled (after an [onPanelChanged] maybe). */
  fun onViewShown()

  /** Notify that the view was just closed (or will be soon). */
  fun onViewHidden()

  /** Brutally ask for a view Refresh. Meant to be used after some huge changes were made. */
  fun onRefreshRequested()

  /** Indicate that the panel can be set opened / closed. */
  fun onEnabledChanged(enabled: Boolean)

  /** Ask to open the Properties panel. */
  fun openProperties(configuration: Configuration)

  /** Update the buttons to the given [states]. */
  fun updateButtons(states: List<ItemCategory.Button>, showAccessories: Boolean = false)

  /**
   * Ask to open the properties menu and the edited category.
   *
   * @param configuration
   * @see #onConfigurationSelected
   */
  fun openEditedCategory(configuration: Configuration)

  /**
   * openEditedCategory points here. It also opens the properties menu on the edited category.
   */
  fun onConfigurationSelected(configuration: Configuration)

  /**
   * Request a category view to be opened, show the category menu with the intention of triggering a
   * menu opening for a given configuration / category.
   */
  fun onConfigurationCategory(configuration: Configuration, category: Category)

  fun onWidgetUpdate()

  /** user clics on info button */
  fun onPointOfInformation(information: PointOfInformation)

  /** Set the 3D viewer to given scene/state. */
  fun onGallery(galleryItem: GalleryItem)

  /**
   * Gallery visibility only. onGallery is what moves the 3D viewer to an item.
   */
  fun onGalleryOpened()

  fun onGalleryClosed()

  /**
   * The animated flag decides whether the change transitions. The summary is the recap shown with
   * the chooser.
   */
  fun updateChooser(
      state: ChooserState,
      animated: Boolean,
      summary: TopBannerRecap,
  )

  /** @return `true` if the [CategoryChooser] should be visible, `false` otherwise. */
  val isChooserVisible: Boolean

  /**
   * Receives the chooser model itself, whereas updateChooser only sets its state and recap.
   */
  fun onChooserChanged(chooser: ConfigurationViewCategoryChooser)

  /** Only make visible components visible. */
  fun onOverlayOpened()

  fun onGridChanged(isGrid: Boolean)

  /** Ask to open the shading menu ... Optionally, open the [SubMenuItemType.CHECKLIST] fragment. */
  fun openShadingMenu()

  /** Ask to open the accessories part for the configuration widget. */
  fun openAccessories()

  /** Ask to open the property included part for the configuration widget. */
  fun openIncludedProperties()

  /** Ask to open the linked collection part for the configuration widget. */
  fun openLinkedCollection()

  /** Ask to open the shading part for the configuration widget. */
  fun openShading()

  /** Open the part to select a new configuration. */
  fun openConfigurationSelection()

  /** Open the part to select the mirror mode ? */
  fun openMirrorMode()

  fun onCancelRequested()

  // region: UI action.

  /** Request the panel to be closed. */
  fun onPanelClosed()

  /** Click on the [TopBannerWrapper] makes the associated tab hide / show themes linked to it. */
  fun onTopBannerTap()

  /** Click on the Header makes the associated panel hide / show [CategoryItem]s. */
  fun onHeaderTap()

  /** @return `true` if the recap is shown, `false` otherwise. */
  fun isRecapShown(): Boolean

  // endregion: UI action.

  /** Notify that the white page camera was opened. */
  fun onCameraOpened()

  /** Notify that the white page camera was closed. */
  fun onCameraClosed()

  enum class ChooserState {
    /**
     * A single state means hidden and disabled cannot both apply. Visibility is also queried
     * separately through isChooserVisible.
     */
    DISABLED,
    ENABLED,
    HIDDEN,
  }

  /** Whether the top banner can be shown; its collapsed state is kept apart. */
  enum class BannerState {
    DISABLED,
    ENABLED,
  }

  enum class ConfigurationAction {
    CART,
    DIRECT_SEND,
    /**
     * The explicit no-action value, used instead of a nullable parameter.
     */
    NONE,
  }
}
