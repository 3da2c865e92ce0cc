/*
 * Drives the home screen. On first attach it binds the primary and secondary home buttons from the
 * default catalog, loads trend and homepage slides into the shared button set, and passes slide
 * changes, refreshes and the current photo point of information on to registered listeners.
 * Shortcuts are dispatched by type to catalog navigation, configuration loading, 3D scene
 * refreshes or barcode scanning. Nearly every entry point returns early until isReady is set,
 * which only attachListener does. Rx subscriptions are stored in a DisposableManager under
 * SubscriptionKey slots and cleared together by dispose.
 */
package app.settings2

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import app.analytics.Analytics
import app.cache.CacheDatabase
import app.configuration2.Configurator
import app.configuration2.DisposableManager
import q7.ConfigurationStore
import app.database.HomepagesDao
import app.database.TrendsDao
import datalayer.DataLayerManager
import app.events.EventBus
import app.helpers.CategoryStrings
import app.helpers.getString
import app.helpers.visualizeFurniture
import app.panel.HomeContract
import app.panel.HomeContract.ButtonBinding
import app.panel.HomeContract.ButtonType
import app.panel.HomeContract.HomeStyle
import app.panel.HomeListener
import app.panel.ProcessDefinitions
import app.settings.AppParameters
import app.photo.PhotoListener
import app.data.DataProviderHolder
import app.res.resolveInteger
import errors.Result.ResultFactory
import app.sql.ForeignKey
import com.talrerel.osmose.android.activities.BarcodeActivity
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.home.HomeSlideGridFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Company
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut.ShortcutType
import com.talrerel.osmose.core.model.objects.server.HomeSlide
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation
import com.talrerel.osmose.android.stresslessconsumers.R
import java.util.HashSet
import java.util.LinkedHashMap
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class HomeController(processId: ProcessDefinitions.ProcessId) :
    ConfiguratorAccess(processId), HomeContract {

    /**
     * Runs the one-time button binding without registering a listener. Later attachListener calls
     * only add their listener, because isReady is already true by then.
     */
    override fun init() {
        attachListener(null)
    }

    /**
     * Resolved lazily by getStyle and then kept for the controller's lifetime.
     */
    private var style: HomeStyle? = null
    /**
     * Last value sent out, handed to each photo listener as it is added so a late listener still
     * sees the current point.
     */
    private var pointOfInformation: PhotoPointOfInformation? = null
    /**
     * Keyed holder for Rx work: onStart stores its load under TRENDS, category shortcuts store
     * theirs under SHORTCUT, and dispose clears every entry.
     */
    private val subscriptions = DisposableManager()
    /**
     * Shared state read by the views: the primary and secondary bindings, the slides list filled
     * by onStart and the active slide set by onSlideChanged.
     */
    private val buttons = HomeContract.ButtonSet()
    /**
     * Hash sets, so registering the same listener twice keeps a single entry and it is notified
     * once.
     */
    private val listeners = HashSet<HomeListener>()
    private val imageListeners = HashSet<PhotoListener>()

    override fun getButtons(): HomeContract.ButtonSet {
        return buttons
    }

    override fun dispose() {
        subscriptions.disposeAll()
    }

    /**
     * Maps a configured integer to a HomeStyle. Each map key is a resource id that is resolved to
     * its integer, and the result is looked up with homepage_style_value. For example, if
     * homepage_style_3 resolves to 3 and the value is 3, STYLE_3 is chosen. A value that matches
     * no key falls back to CLASSIC. The first call needs a non-null activity.
     */
    override fun getStyle(): HomeStyle {
        if (style == null) {
            val ctx: Context = activity!!
            val values = LinkedHashMap<Int, HomeStyle>().apply {
                put(R.integer.homepage_style_classic, HomeStyle.CLASSIC)
                put(R.integer.homepage_style_2, HomeStyle.STYLE_2)
                put(R.integer.homepage_style_3, HomeStyle.STYLE_3)
                put(R.integer.homepage_style_4, HomeStyle.STYLE_4)
                put(R.integer.homepage_style_5, HomeStyle.STYLE_5)
                put(R.integer.homepage_style_6, HomeStyle.STYLE_6)
                put(R.integer.homepage_style_7, HomeStyle.STYLE_7)
                put(R.integer.homepage_style_8, HomeStyle.STYLE_8)
                put(R.integer.homepage_style_9, HomeStyle.STYLE_9)
                put(R.integer.homepage_style_10, HomeStyle.STYLE_10)
                put(R.integer.homepage_style_11, HomeStyle.STYLE_11)
                put(R.integer.homepage_style_12, HomeStyle.STYLE_12)
            }
            val resources: Resources = ctx.resources
            val value = resources.getInteger(R.integer.homepage_style_value)
            // Keys are resource ids, resolved to their configured integer values
            style = values.mapKeys { resolveInteger(it.key, resources) }[value] ?: HomeStyle.CLASSIC
        }
        // Non-null here, since the branch above always assigns it.
        return style!!
    }

    /**
     * Loads slides once. If the slides list already holds entries, the load is skipped. The trends
     * flow runs on the io scheduler and is cached, then merged with the homepages flow, and every
     * item is cast to HomeSlide. Each slide is added on the main thread. On completion the
     * listeners refresh their content, and any error is shown through onOpeningFailure.
     */
    override fun onStart() {
        super.onStart()
        // Nothing is bound before attachListener has run, so starting earlier does nothing.
        if (!isReady) return
        if (buttons.slides.size <= 0) {
            subscriptions.replace(SubscriptionKey.TRENDS) {
                val trends = DataProviderHolder.getInstance()!!.database
                    .getCache(CacheDatabase.CacheType.TRENDS) as TrendsDao
                // BUFFER keeps every emitted slide until the downstream consumes it, so no slide
                // is dropped.
                Flowable.create(trends::load, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .cache()
                    .cast(HomeSlide::class.java)
                    .mergeWith(
                        Flowable.create(
                            (DataProviderHolder.getInstance()!!.database
                                .getCache(CacheDatabase.CacheType.HOMEPAGES) as HomepagesDao)::load,
                            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
                        ).cast(HomeSlide::class.java)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { slide -> buttons.slides.add(slide) },
                        ::onOpeningFailure,
                        { refreshListeners() }
                    )
            }
        }
    }

    /**
     * Records the active slide and tells every listener except the sender about the new type, so
     * the sender is not echoed back. Any shown point of information is then cleared for all photo
     * listeners.
     */
    override fun onSlideChanged(
        source: HomeListener?,
        activeSlide: HomeSlide?,
        type: HomeSlideGridFragment.Type
    ) {
        if (!isReady) return
        buttons.slide = activeSlide
        for (listener in listeners) if (listener != source) {
            listener.onSlideTypeChanged(type)
        }
        if (pointOfInformation != null) updatePointOfInformation(null, null)
    }

    /**
     * Clears the point of information for every photo listener, then asks each home listener to
     * refresh.
     */
    override fun refreshAll() {
        if (!isReady) return
        updatePointOfInformation(null, null)
        for (listener in listeners) {
            listener.onRefreshAll()
        }
    }

    /**
     * Registers the listener and pushes the current point of information at once. This runs even
     * before the controller is ready.
     */
    override fun addImage(listener: PhotoListener) {
        imageListeners.add(listener)
        listener.pointOfInformation = pointOfInformation
    }

    override fun removeImage(listener: PhotoListener) {
        imageListeners.remove(listener)
    }

    /**
     * Stores the value and forwards it to every photo listener except the source. A null source
     * reaches all of them, which is how the controller clears them itself.
     */
    override fun updatePointOfInformation(
        source: PhotoListener?,
        information: PhotoPointOfInformation?
    ) {
        if (!isReady) return
        pointOfInformation = information
        for (imageListener in imageListeners) if (source == null || imageListener != source) {
            imageListener.pointOfInformation = information
        }
    }

    /**
     * Opens the catalog screen on the furniture item, passing the home string from resources.
     */
    override fun openFurniture(furniture: Furniture) {
        if (isReady) {
            CatalogActivity.start(
                activity!!,
                CatalogItem.Companion.toFurnitureItem(furniture, getString(this, R.string.home))
            )
        }
    }

    /**
     * Starts visualization with its work tracked in subscriptions. On failure it builds a failure
     * result carrying the furniture and shows its content on the activity.
     */
    override fun onFurnitureVisualize(furniture: Furniture) {
        if (isReady) {
            visualizeFurniture(activity!!, subscriptions, furniture.id()) { throwable ->
                val host = activity!!
                val result = ResultFactory.failure(throwable)
                result.add(listOf(furniture))
                host.showError(result.content)
            }
        }
    }

    /**
     * A null shortcut only clears the point of information. Otherwise it dispatches on the
     * shortcut type. Both category types run under the SHORTCUT key. Types not listed throw
     * IllegalArgumentException.
     */
    override fun handleShortcut(shortcut: HomePageShortcut?) {
        if (!isReady) return
        if (shortcut == null) updatePointOfInformation(null, null)
        else when (shortcut.type()) {
            ShortcutType.CATEGORY -> {
                Analytics.tracker.trackShortcut(shortcut)
                subscriptions.replace(SubscriptionKey.SHORTCUT) {
                    // The target id is recorded with the event bus tracker as well as the
                    // analytics call above.
                    EventBus.shortcutTracker.value.trackShortcut(shortcut.targetId())
                    CatalogItem.Companion.openItem(
                        activity!!, shortcut.targetId(),
                        CatalogItem.Origin.HOME_SHORTCUT
                    )
                        .subscribe(::onCategoryOpened, ::onOpeningFailure)
                }
            }
            ShortcutType.EXTERNAL_CATEGORY -> {
                Analytics.tracker.trackShortcut(shortcut)
                subscriptions.replace(SubscriptionKey.SHORTCUT) {
                    // The reference is wrapped in a Single and mapped through ScreenshotManager
                    // before the category is opened.
                    val reference = shortcut.targetReference()
                    CatalogItem.Companion.openCategory(
                        activity!!,
                        Single.just(reference)
                            .map(
                                ScreenshotManager(
                                    reference
                                )
                            ),
                        CatalogItem.Origin.HOME_SHORTCUT
                    ).subscribe(::onCategoryOpened, ::onOpeningFailure)
                }
            }
            ShortcutType.FURNITURE -> {
                // Loads the target's configuration in clean mode, and errors go to
                // onOpeningFailure.
                Configurator.readConfiguration(
                    subscriptions,
                    shortcut.targetId(), null, ConfigurationStore.LoadMode.CLEAN_LOAD_CONFIG,
                    ::onOpeningFailure
                )
            }
            // Acts only when the enable_whitepage resource is true; otherwise this shortcut does
            // nothing.
            ShortcutType.WHITEPAGE -> if (isBooleanEnabled(R.bool.enable_whitepage)) {
                Configurator.refreshScene(
                    ConfigurationStore().apply {
                        setLoadMode(
                            ConfigurationStore.LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
                        )
                        mode3d = Mode3d.WHITEPAGE_CAMERA
                    }
                )
            }
            ShortcutType.AR -> {
                // Falls back to the VIEWER mode when AR is not available on the device.
                val mode: Mode3d = if (ModelConfiguration.isARAvailable) {
                    Mode3d.AR
                } else {
                    Mode3d.VIEWER
                }
                Configurator.refreshScene(
                    ConfigurationStore().apply {
                        setLoadMode(
                            ConfigurationStore.LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
                        )
                        this.mode3d = mode
                    }
                )
            }
            ShortcutType.QR_CODES -> BarcodeActivity.start(activity!!)
            // Forwarded to every home listener; the controller keeps no page state.
            ShortcutType.NEXT_PAGE -> {
                for (l in listeners) {
                    l.showNextPage()
                }
            }
            else -> throw IllegalArgumentException(
                "Unsupported shortcut type : " + shortcut.type()
            )
        }
    }

    /**
     * If the video screen is enabled but the activity has no such screen, it disables that screen
     * and calls itself again to re-evaluate with the updated setting.
     */
    override fun clearHomeScreenIds() {
        if (!isReady) return
        if (AppParameters.isScreenEnabled(activity!!, "HOME_SCREEN_VIDEO_ID")) {
            // active Screen is not available
            if (!activity!!.hasScreen("HOME_SCREEN_VIDEO_ID")) {
                AppParameters.disableScreen(activity!!, "HOME_SCREEN_VIDEO_ID")
                clearHomeScreenIds()
            }
        } else {
            if (AppParameters
                    .isScreenEnabled(activity!!, "HOME_SCREEN_CATALOG_ID")
            ) {
                activity!!
                    .hasScreen("HOME_SCREEN_CATALOG_ID")
            }
        }
    }

    /**
     * The triple holds a category, a list of strings and a flag. A null category does nothing.
     * When the flag is true, only the first string is used to build a category item; otherwise the
     * whole list builds an external category item. The flag and the list are force-unwrapped, so
     * both must be present whenever the category is.
     */
    private fun onCategoryOpened(categories: Triple<Category?, List<String?>?, Boolean?>) {
        if (isReady && categories.first != null) {
            CatalogActivity.start(
                activity!!,
                if (categories.third!!) {
                    CatalogItem.Companion.toCategoryItem(
                        categories.first!!,
                        categories.second!![0]!!, getString(this, R.string.home)
                    )
                } else {
                    CatalogItem.Companion.toExternalCategoryItem(
                        categories.first!!, categories.second!!,
                        getString(this, R.string.home)
                    )
                }
            )
        }
    }

    /**
     * Common error handler for slide loading, shortcuts and configuration reads. It is ignored
     * before the controller is ready.
     */
    private fun onOpeningFailure(t: Throwable) {
        if (isReady) activity!!.showError(ResultFactory.failure(t).content)
    }

    /**
     * Also the completion callback of the slide load in onStart.
     */
    fun refreshListeners() {
        if (isReady) for (listener in listeners) {
            listener.refreshContent()
        }
    }

    override fun removeListener(listener: HomeListener) {
        // Drops the listener from both sets, so a listener that was also registered for images
        // stops receiving points of information.
        listeners.remove(listener)
        imageListeners.remove(listener as Any)
    }

    /**
     * The first call does the setup: normal display mode, the default catalog, both button
     * bindings, then isReady. Only after that is a non-null listener added. A null listener only
     * triggers setup.
     */
    override fun attachListener(listener: HomeListener?) {
        if (!isReady) {
            setDisplayMode(BaseFragment.Mode.NORMAL)
            val catalog = DataLayerManager.catalogs.defaultCatalog(true)
            bindPrimary(buttons.primary, activity!!, catalog)
            bindSecondary(buttons.secondary, activity!!, catalog)
            isReady = true
        }

        listener?.let { listeners.add(it) }
    }

    /**
     * Replaces both button bindings with the values saved under the keyOf keys.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState?.run {
            buttons.primary.binding =
                getSerializable(keyOf(PRIMARY_BINDING_KEY)) as ButtonBinding
            buttons.secondary.binding =
                getSerializable(keyOf(SECONDARY_BINDING_KEY)) as ButtonBinding
        }
    }

    /**
     * Writes both buttons under the same keys that onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putSerializable(keyOf(PRIMARY_BINDING_KEY), buttons.primary)
            putSerializable(keyOf(SECONDARY_BINDING_KEY), buttons.secondary)
        }
    }

    /**
     * Subscription slots. TRENDS belongs to the slide load in onStart, and SHORTCUT to the
     * category shortcuts in handleShortcut.
     */
    enum class SubscriptionKey {
        TRENDS, SHORTCUT
    }

    companion object {
        private const val PRIMARY_BINDING_KEY = "PRIMARY_BINDING_KEY"
        private const val SECONDARY_BINDING_KEY = "SECONDARY_BINDING_KEY"

        /**
         * Picks the primary button's type once the version setting and the resource both allow the
         * button. No catalog gives CATALOGS. With springboard enabled the type is SPRINGBOARD,
         * bound to the primary category or to the catalog itself. Otherwise the order is
         * BOUND_CATEGORY, then MAIN_CATEGORIES when enabled, then CATALOGS. For example, a catalog
         * with no primary binding and main categories enabled yields MAIN_CATEGORIES with the
         * catalog's data as detail.
         */
        private fun bindPrimary(
            button: ButtonBinding, context: Context,
            catalog: Catalog?
        ) {
            // Reset first, so a disabled button keeps no binding from an earlier call.
            button.reset()
            if (DataLayerManager.version.settings.displayPrimaryButton &&
                context.resources.getBoolean(R.bool.allow_home_primary_button)
            ) {
                var type: ButtonType
                if (catalog == null) {
                    button.type = ButtonType.CATALOGS
                    button.label =
                        getString(context, R.string.catalog)
                } else if (CatalogItem.Companion.isSpringboardEnabled(context)) {
                    button.type = ButtonType.SPRINGBOARD
                    if (catalog.hasPrimaryBinding()) {
                        bindCategory(context, button, catalog.primaryBinding())
                    } else {
                        button.catalog = catalog
                        button.detail = DataProviderHolder.db
                            .getCatalogData(catalog)
                        button.label =
                            getString(context, R.string.catalog)
                    }
                } else {
                    if (catalog.hasPrimaryBinding()) {
                        type = ButtonType.BOUND_CATEGORY

                        button.type = type
                        bindCategory(context, button, catalog.primaryBinding())
                    } else if (
                        DataLayerManager.version
                            .isMainCategoriesEnabled
                    ) {
                        button.type = ButtonType.MAIN_CATEGORIES
                        button.catalog = catalog
                        button.detail = DataProviderHolder.db
                            .getCatalogData(catalog)
                        button.label =
                            getString(context, R.string.catalog)
                    } else {
                        button.type = ButtonType.CATALOGS
                        button.label =
                            getString(context, R.string.catalog)
                    }
                }
            }
        }

        /**
         * The secondary button is a bound category when the catalog has a secondary binding, and
         * otherwise shows slides under the trends label. A null catalog also gives SLIDES.
         */
        private fun bindSecondary(
            button: ButtonBinding,
            context: Context,
            catalog: Catalog?
        ) {
            button.reset()
            if (DataLayerManager.version.settings.displaySecondaryButton &&
                context.resources.getBoolean(R.bool.allow_home_secondary_button)
            ) {
                var type: ButtonType
                if (catalog != null && catalog.hasSecondaryBinding()) {
                    type = ButtonType.BOUND_CATEGORY

                    button.type = type
                    bindCategory(context, button, catalog.secondaryBinding())
                } else {
                    button.type = ButtonType.SLIDES
                    button.label =
                        getString(context, R.string.trends)
                }
            }
        }

        /**
         * Throws IllegalArgumentException when the id matches no category. Otherwise it fills in
         * the category, its catalog, a Company built from the first query row (or null when there
         * are no rows) and the category's label.
         */
        private fun bindCategory(context: Context, button: ButtonBinding, id: Long) {
            val category = (
                DataLayerManager.categories.getCategory(id)
                    ?: throw IllegalArgumentException("Bound category cannot be retrieved : $id")
                )
            button.category = category
            button.catalog = DataLayerManager.catalogs
                .getCatalogOf(category.id())
            // The first row of the query, if any, holds the category's company
            button.detail =
                DataProviderHolder.db.query(ForeignKey("categories", category.id())).use { cursor ->
                    if (cursor.moveToNext()) Company(cursor.getLong(0), cursor.getString(1)) else null
                }
            button.label =
                CategoryStrings.getLabel(context, category)
        }
    }
}
