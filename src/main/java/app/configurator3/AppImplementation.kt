/*
 * Defines what the configurator needs from its host app: typed settings lookups keyed by the
 * nested enums, error logging and display, camera, scene and toolbar values, export files,
 * schedulers and navigation refresh. Implementations supply the abstract members. Most default
 * methods only forward to one of them under another name, so each alias returns exactly what its
 * target returns. Errors go through report, which logs every error through log and passes only
 * displayed ones on to showMessage. ConfiguratorApp keeps one implementation and reads flags,
 * numbers and toolbars through it, copying some of them into static model configuration.
 */
package app.configurator3

import app.configuration2.RetryHandler
import app.configuration2.ScreenshotNames
import app.configuration4.ModelDataLevel
import app.poi.PoiOptions
import app.project.persistence.OutputKind
import app.services.Cart
import assets.AssetRegistry
import app.logging.LogController
import base.AppBase
import camera.CameraController
import camera.TrackballController
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import app.configurator.controller.DialogController
import kotlinx.coroutines.CoroutineDispatcher as a0_2
import io.reactivex.rxjava3.core.Scheduler
import app.export.Export
import functional.FormData
import furniture.FurnitureConfig
import furniture.FurnitureItem
import quote.QuoteRepository
import storage.ProjectStore
import errors.Result
import java.io.File
import java.math.BigDecimal

/**
 * Because it extends LogController, any implementation can be returned where a LogController is
 * asked for, as ConfiguratorApp.logController does. The log method below overrides an inherited
 * member.
 */
@Suppress("unused")
interface AppImplementation : AppBase, LogController {
    /**
     * Keys for getColorFor and its alias color: the implementation maps each value to a Color,
     * meaning the two selection levels, the POIC states in BACK and FRONT pairs, and POINT_CLOUD.
     */
    enum class SelectionEffect {
        SELECTION_MAIN,
        SELECTION_SECONDARY,
        POIC_ADD_BACK,
        POIC_ADD_FRONT,
        POIC_MODULAR_ADD_BACK,
        POIC_MODULAR_ADD_FRONT,
        POIC_SHADE_BACK,
        POIC_SHADE_FRONT,
        POIC_CONFIG_BACK,
        POIC_CONFIG_FRONT,
        POIC_SELECT_BACK,
        POIC_SELECT_FRONT,
        POIC_MODULAR_SELECT_BACK,
        POIC_MODULAR_SELECT_FRONT,
        POINT_CLOUD
    }

    /**
     * Keys of the numeric settings read through getPrice or its alias number; every value comes
     * back as a BigDecimal, whatever it measures.
     */
    enum class ConfigNumber {
        CAMERA_FLOOR_HEIGHT,
        CAMERA_FOV_FACTOR,
        CAMERA_INITIAL_POSITION_FACTOR,
        CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL,
        CAMERA_INITIAL_VIEW_ANGLE_VERTICAL,
        CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE,
        CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE,
        CONFIGURATOR_TOOLBOX_ANIM_DURATION,
        DAYS_BEFORE_OUTDATED_CACHE,
        DAYS_BEFORE_REFRESH_SUGGESTION,
        DEMO_ROTATION_DELAY,
        DEMO_ROTATION_TIME_1_TURN,
        SCREENSHOTATOR_SIZE_HEIGHT,
        SCREENSHOTATOR_SIZE_WIDTH,
        SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL,
        SCREENSHOTATOR_VIEW_ANGLE_VERTICAL,
        SCREENSHOTATOR_FOV_FACTOR
    }

    /**
     * Boolean switches read through hasConfigFlag or its alias isEnabled; ConfiguratorApp reads
     * the cached JSON, store mode, screenshot generator and AR data flags from the same lookup.
     */
    enum class ConfigFlag {
        APPLY_SHADES_EVERYWHERE_BY_MODULE_ONLY,
        APPLY_EVERYWHERE_SHADE_TOGGLE_DEFAULT_STATE,
        ARE_ACCESSORY_SECTIONS_ENABLED,
        ARE_DATASHEET_WEB_LINKS_ENABLED,
        ARE_PRICES_ENABLED,
        ARE_PROJECTS_ENABLED,
        CLOSE_TOOLBOX_ON_CONFIGURATION_EVENT,
        DISABLE_POI_MOBILITY,
        DISPLAY_ACCESSORIES_IN_RECAP,
        DISPLAY_ACCESSORIES_BEFORE_SHADES_IN_RECAP,
        DISPLAY_ACCESSORY_CATEGORIES_IN_CHOOSERS,
        DISPLAY_CONFIGURATOR_CATALOG_IN_FULLSCREEN,
        DISPLAY_CONFIGURATOR_CHOOSERS_IN_FULLSCREEN,
        DISPLAY_DIMENSIONS_IN_METERS,
        DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP,
        DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP,
        DISPLAY_SHADE_CATEGORIES_IN_CHOOSERS,
        DISPLAY_SHADE_FAMILY_IN_CHOOSERS,
        DISPLAY_SHADE_REF_IN_CHOOSERS,
        ENABLE_ADVANCED_SELECTION_EFFECT,
        ENABLE_APPLY_EVERYWHERE_SHADE_TOGGLE,
        ENABLE_ALIGNMENT_FROM_BEHIND,
        ENABLE_ANTIALIAS,
        ENABLE_APPROXIMATIVE_ACCESSORY_MATCHING,
        ENABLE_AUTO_HELP_IN_AR,
        ENABLE_AUTOMATIC_TESTS,
        ENABLE_CAMERA_COLLISION,
        ENABLE_CATALOG_ACCESS_CHOOSER,
        ENABLE_CATALOG_OPENING_HINT,
        ENABLE_CACHED_JSON,
        ENABLE_CONFIGURATOR_ALBUM,
        ENABLE_CONFIGURATOR_BANNER_RECAP,
        ENABLE_CONFIGURATOR_BOTTOM_UI,
        ENABLE_CONFIGURATOR_BOOKMARKS,
        ENABLE_CONFIGURATOR_DATASHEET,
        ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS,
        ENABLE_CONFIGURATOR_FURNITURE_REPLACE,
        ENABLE_CONFIGURATOR_IN_APP_CONFIG,
        ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG,
        ENABLE_CONFIGURATOR_IN_APP_POI,
        ENABLE_CONFIGURATOR_IN_APP_SEPARATED_CONFIG,
        ENABLE_CONFIGURATOR_NAVIGATION,
        ENABLE_CONFIGURATOR_PRICE_DETAILS_POPUP,
        ENABLE_CONFIGURATOR_VIDEOS,
        ENABLE_DEBUG_DOWNLOAD,
        ENABLE_DIRECT_SEND,
        ENABLE_DIRECT_SEND_WITHOUT_RECAP,
        ENABLE_FLOOR_LAYOUT_GENERATION,
        ENABLE_FURNITURE_ADJUSTMENT,
        ENABLE_INTERNAL_SCREENSHOTS,
        ENABLE_INTRODUCTIVE_VIDEO,
        ENABLE_LAST_FURNITURE_DELETION,
        ENABLE_MAGNETISM,
        ENABLE_METRICS_DISPLAY,
        ENABLE_MULTI_SELECTION,
        ENABLE_POIC_AT_STARTUP,
        ENABLE_POIC_BUTTON,
        ENABLE_PROJECT_SAVING_AUTOMATIC,
        ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT,
        ENABLE_PROJECT_SIMPLIFIED_CREATION,
        ENABLE_SCENE_SCALE,
        ENABLE_SELECTION_GRID,
        ENABLE_SHADE_CHANGE_ON_MULTISELECTION,
        ENABLE_SHADE_SPRINGBOARD,
        ENABLE_STORE_MODE,
        ENABLE_SYSTEMATIC_UPDATE_SUGGESTION,
        ENABLE_THEME_BUTTON,
        ENABLE_THEME_SEARCH,
        ENTER_CONFIG_WITH_LONG_PRESS,
        HIDE_EMPTY_CATEGORIES,
        HIDE_PARTS_TARGETS,
        HIDE_PRICE_DETAILS,
        IGNORE_NON_OVERRIDABLE_ZONE_FOR_PRICE,
        IS_A_SMARTPHONE,
        IS_CART_ENABLED,
        IS_I3DB_ENABLED,
        LINK_SHADE_PRICE_TO_FURNITURE_OPTION,
        NEEDS_3D_TUTORIAL,
        NEEDS_VUFORIA_DATA,
        SCREENSHOT_GENERATOR_ENABLED,
        SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS,
        SORT_RECAP_ACCESSORIES_LEFT_TO_RIGHT
    }

    /**
     * ConfiguratorApp.refreshFurnitureReferences compares this against one ApiMode value to decide
     * whether furniture references are hidden.
     */
    val apiMode: ApiMode

    /**
     * Returns the value for any ConfigNumber key; number and ConfiguratorApp.priceFor both end
     * here.
     */
    fun getPrice(number: ConfigNumber): BigDecimal

    /**
     * Takes any number of tabs, including none.
     */
    fun updateNavigationTabs(vararg tabs: NavigationTab)

    /** Recap panels told by [updateNavigationTabs] that tabs were refreshed. */
    fun addRefreshListener(listener: com.talrerel.osmose.android.interfaces.controllers.RecapListener)

    /**
     * Counterpart of addRefreshListener, for a listener added earlier.
     */
    fun removeRefreshListener(listener: com.talrerel.osmose.android.interfaces.controllers.RecapListener)

    /** The app's settings, as the screens read them: this implementation. */
    val settings: AppImplementation
        get() = this

    /** The mode a recap of several configurations opens in. */
    val defaultRecap: app.panel.RecapPanel.ViewMode

    /**
     * The options are a vararg, so an item without options is passed on its own.
     */
    fun getFurnitureConfig(
        furnitureItem: FurnitureItem,
        vararg furnitureOption: FurnitureItem.FurnitureOption
    ): FurnitureConfig

    /**
     * ConfiguratorApp.quoteEndpoint maps each of the three values to an endpoint name.
     */
    fun getQuoteType(): QuoteRepository.QuoteConfiguration

    fun isOffline(): Boolean

    fun isPlaying(): Boolean

    fun isActive(): Boolean

    /** Whether the app's configuration is ready: a catalog is loaded. */
    fun isReady(): Boolean

    fun isArAvailable(): Boolean

    /** Whether the AR help shown while loading may go: the camera it helps with can run. */
    fun canDismissArHelp(): Boolean

    fun reportError(throwable: Throwable, isFatal: Boolean)

    fun wrapError(throwable: Throwable, isFatal: Boolean, isLoggedError: Boolean): Throwable
    /**
     * report calls this with canRetry set to true, passing the error's message or its cause's
     * localized message.
     */
    fun showMessage(message: String, canRetry: Boolean)

    fun createErrorDialog(
        throwable: Throwable,
        forceExit: Boolean,
        reportOnly: Boolean
    ): RetryHandler.ErrorAction

    fun getCart(): Cart

    /**
     * ConfiguratorApp.getOrCreateConfiguration caches the result until onLanguageChanged clears
     * it, so this runs once, and again after each language change.
     */
    fun getBaseConfiguration(): OutputKind

    /**
     * The single flag lookup: isEnabled, ConfiguratorApp.isFlagEnabled, isFlagEnabledFor and the
     * companion's refresh methods all end here.
     */
    fun hasConfigFlag(flag: ConfigFlag): Boolean
    /**
     * The color alias forwards here.
     */
    fun getColorFor(effect: SelectionEffect): Color

    fun reset()

    fun applyShade(type: DialogController.DialogType, shade: FormData?, flag: Boolean)

    fun selectItem(type: DialogController.DialogType)

    fun restart()

    /** Shows the configurator's screen, which loads the open left pending (setMode) as it starts. */
    fun flush()

    /**
     * sceneOffset also returns this value unchanged.
     */
    val cameraTarget: Vector3

    fun layoutSpace(toolbar: Rectangle, main: Rectangle, infoBar: Rectangle)

    /**
     * maxDistance returns this value.
     */
    val fOV: Float

    /**
     * extraLevel returns this value.
     */
    val router: ModelDataLevel

    fun clearCache()

    /**
     * All of these except defaultDimensionMode can also be reached through an alias below:
     * cameraMode, getPoiNoToolbar, dimensionDisplayMode, maxConfigs, viewMode, cameraFov and
     * defaultMode3d.
     */
    val sceneSettings: CameraController.CameraMode
    val defaultToolbarPosition: Vector3
    val dimensionUnit: DimensionDisplayMode
    val defaultDimensionMode: DimensionDisplayMode
    val partCount: Int
    val quality: AssetRegistry.QualityLevel
    val scale: Float
    val mode: Mode3d

    fun getUIState(): ScreenshotNames.ExportKind

    fun setStringList(values: List<String>)

    fun exportFile(file: File, deleteFile: Boolean)

    fun getScreenSize(): Vector2

    /**
     * May be null, and hudMode passes the null on unchanged.
     */
    fun getTracker(): TrackballController.Quality?

    fun getEventBus(): Scheduler

    fun getMeasureAxisPosition(): Model3D.AxisPosition

    fun getAxisLabelPosition(): Model3D.AxisPosition

    fun getAxisPosition(): Model3D.AxisPosition

    fun getMarkerCenter(): Model3D.MarkerCenter

    /**
     * ConfiguratorApp.appToolbar reads this lazily, once, on first use and keeps that PoiOptions
     * from then on.
     */
    fun getDefaultToolbar(): PoiOptions

    /**
     * ConfiguratorApp.configToolbar reads this lazily, once, for modular configurations; later
     * changes here are not seen there.
     */
    fun getToolbarSettings(): PoiOptions

    /**
     * Returns the kotlinx CoroutineDispatcher imported as a0_2; mainContext returns whatever this
     * returns.
     */
    fun getResources(): a0_2

    /**
     * Here the request type may be null, unlike in resolveFile.
     */
    fun createExportFile(
        type: Export.ExportRequest?,
        name: String,
        extension: String,
        saveBitmapToCache: Boolean
    ): File

    /**
     * minDistance returns this value.
     */
    fun getDensity(): Float

    /**
     * The tabs that updateNavigationTabs can be asked to refresh.
     */
    enum class NavigationTab {
        BOOKMARKS,
        CART,
        CATEGORY_CHILDREN,
        PART_CHOOSER_SELECTION,
        PRICE_CONFIGURABLE,
        PROJECTS,
        SETTINGS
    }

    fun resolveFile(
        type: Export.ExportRequest,
        screenshot: File,
        filename: String,
        alphaTest: Boolean
    ): File

    /**
     * Passes the directory in the screenshot position of resolveFile, so implementations of
     * resolveFile must accept a directory there.
     */
    fun createExportFileIn(type: Export.ExportRequest, directory: File, filename: String, alphaTest: Boolean): File =
        resolveFile(type, directory, filename, alphaTest)

    fun hasFeature(spinnerRotation: String): Boolean

    /**
     * May return null, so callers must handle the case with no store.
     */
    fun getStore(): ProjectStore?

    fun getVersionCode(): Int

    // The configurator reads the hooks above under these names too.

    /** A logged error is acknowledged, which writes it to the log once. */
    override fun log(error: Result.ErrorCode) = error.acknowledge()

    /** A reported error is logged, and shown when it is one for the person using the app. */
    fun report(error: Result.ErrorCode) {
        // Every error is logged first, whether or not it is shown, so displayed errors also reach
        // the log.
        log(error)
        // Only DISPLAYED errors reach showMessage, with canRetry set to true. The text is the
        // error's message, or else its cause's localized message; when both are null, nothing is
        // shown.
        if (error.kind == Result.Kind.DISPLAYED) {
            (error.message ?: error.cause?.localizedMessage)?.let { showMessage(it, true) }
        }
    }

    /**
     * Identical to report; both Result overloads below report the wrapped result's error.
     */
    fun showError(error: Result.ErrorCode) = report(error)

    fun showError(result: Result) = report(result.error)

    fun show(result: Result) = report(result.error)

    /** Opens [url] in the browser; false when nothing can show it. */
    fun openUrl(url: String): Boolean

    /** Opens the app's page in the store, for the user to rate it. */
    fun openStoreRating()

    /** Leaves the configurator screen. */
    fun closeConfigurator()

    /**
     * Alias of hasConfigFlag, so both always agree.
     */
    fun isEnabled(flag: ConfigFlag): Boolean = hasConfigFlag(flag)

    /**
     * Numbers are read through getPrice, the one ConfigNumber lookup.
     */
    fun number(number: ConfigNumber): BigDecimal = getPrice(number)

    fun color(effect: SelectionEffect): Color = getColorFor(effect)

    fun maxConfigs(): Int = partCount

    fun extraLevel(): ModelDataLevel = router

    fun defaultMode3d(): Mode3d = mode

    /** The scene's light direction (inn_light_direction), which ParameterizedCommand mode 3 sets. */
    fun sceneOffset(): Vector3 = cameraTarget

    /** The marker position of the structures' scenes (the furniture offset, inn_furniture_offset_*). */
    fun getPoiNoToolbar(): Vector3? = defaultToolbarPosition

    fun viewMode(): AssetRegistry.QualityLevel = quality

    /**
     * Null whenever getTracker returns null.
     */
    fun hudMode(): TrackballController.Quality? = getTracker()

    /** The scheduler of the UI thread. */
    fun uiScheduler(): Scheduler = getEventBus()

    /**
     * Calls getEventBus just as uiScheduler does, so both names give whatever getEventBus returns.
     */
    fun mainScheduler(): Scheduler = getEventBus()

    // The three image adjustments the settings' sliders store.
    fun minDistance(): Float = getDensity()

    fun maxDistance(): Float = fOV

    fun cameraFov(): Float = scale

    fun cameraMode(): CameraController.CameraMode = sceneSettings

    fun dimensionDisplayMode(): DimensionDisplayMode = dimensionUnit

    /**
     * Forwards getScreenSize, so the size is whatever the implementation reports for the screen.
     */
    fun viewFinderSize(): Vector2 = getScreenSize()

    /** How densely the AR point cloud is drawn (points per tracked feature area). */
    fun pointCloudDensity(): Int

    /** The dispatcher the configurator's coroutines run on. */
    fun mainContext(): a0_2 = getResources()
}
