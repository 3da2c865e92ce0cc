/*
 * Bridges the model layer to the host app: it implements ControllerInterface and
 * ConfiguratorAccess over one AppImplementation and owns the caches, stores, controller, bookmarks
 * and project persistence the screens use. The companion's instance is assigned outside this
 * class; its accessors dereference it with !! and throw NullPointerException until then, while the
 * refresh methods do nothing without it. Those refresh methods and onLanguageChanged copy flags
 * and localized texts into static ModelConfiguration fields, so they must run again after flags or
 * language change. Cache failures while loading accessory or shade configurations surface as
 * IllegalArgumentException.
 */
package app.configurator3

import analytics.EventBus
import app.api.ApiRegistry
import app.api.JsonImportLogger
import app.bookmarks.BookmarksRepository
import app.logging.LogController
import app.catalog.search.AccessoryConfigLoader
import app.catalog.search.ShadeConfigLoader
import app.configuration.Configurator
import app.configuration.ConfiguratorController
import app.configuration2.JobManager
import app.configurator3.AppImplementation.ConfigFlag
import app.configurator3.AppImplementation.ConfigNumber
import app.poi.PoiOptions
import app.project.persistence.OutputKind
import app.project.persistence.ProjectPersistence
import app.project.persistence.ProjectPersistenceImpl
import app.util.ObjectUtils
import catalog.CatalogCache
import catalog.CatalogCacheImpl
import com.talrerel.osmose.core.model.application.ControllerInterface
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.ConfiguratorAccess
import datalayer.DataLayerManager
import el.d0_2
import el.l0_2
import format.FormatSettings
import mail.recap.RecapGenerator
import mail.recap.RecapMailGenerator
import model.ModelCache
import model.ModelCacheImpl
import quote.QuoteRepository
import quote.QuoteRepositoryImpl
import app.runtime.RuntimeFlags
import java.math.BigDecimal
import java.util.concurrent.ExecutionException

/**
 * Each ConfiguratorApp creates its own caches and stores; the companion only sees the one held in
 * instance.
 */
class ConfiguratorApp(private val appImplementation: AppImplementation) :
    ControllerInterface,
    ConfiguratorAccess {
    private val modelCache = ModelCacheImpl()
    private val catalogCache = CatalogCacheImpl()
    private val quoteStore = QuoteRepositoryImpl()
    private val settingsStore = RecapMailGenerator()
    private val scope = JobManager(d0_2.a(l0_2.a))
    /**
     * The controller is exposed three ways: through configurator(), through getApiStore() typed as
     * Configurator, and as the base of the project persistence below.
     */
    private val apiStore = ConfiguratorController()
    private val bookmarks = BookmarksRepository()

    /** The session of the project open in the configurator. */
    fun getSession(): app.session.ProjectSession = apiStore.projectSession

    /** Whether the configurator's session has started (a project can be opened in it). */
    fun isInitialized(): Boolean = getSession().isInitialized()

    /** The configurator refreshes, reading the tracking filters' stored settings again. */
    fun reloadFilters() = apiStore.onRefresh()

    /** The engine takes the stored contrast, luminosity and saturation (the settings' reset). */
    fun applyContrast() = apiStore.updateMinDistance()

    /**
     * Like applyContrast, a single forward to the controller, here to updateMaxDistance.
     */
    fun applyLuminosity() = apiStore.updateMaxDistance()

    /**
     * A single forward to the controller's updateCameraFov.
     */
    fun applySaturation() = apiStore.updateCameraFov()
    /**
     * Must stay declared after apiStore, because Kotlin runs property initializers top to bottom
     * and apiStore has to exist when it is passed here.
     */
    private val configRepository =
        ProjectPersistenceImpl(
            apiStore,
        )

    companion object {
        // Goes through instance, so it throws NullPointerException before instance is set, even
        // for code that holds its own ConfiguratorApp.
        val appImplementation: AppImplementation
            get() = instance!!.appImplementation

        // A null value means not fetched yet; onLanguageChanged resets it to null.
        var baseConfiguration: OutputKind? = null

        // On the first call it fetches the base configuration from the implementation and stores
        // it; later calls reuse it until a language change clears it, after which the next call
        // fetches again.
        fun getOrCreateConfiguration(): OutputKind =
            baseConfiguration ?: appImplementation.getBaseConfiguration().also { baseConfiguration = it }

        // @JvmStatic exposes its getter and setter to Java as static members.
        @JvmStatic
        var instance: ConfiguratorApp? = null

        /** This companion, for Java callers. */
        @JvmField
        val companion = this

        // Non-null form of instance; throws NullPointerException while it is unset.
        fun instance(): ConfiguratorApp = instance!!

        // The app implementation under the names its callers reach it by.
        val configuration: AppImplementation
            get() = appImplementation

        fun configuration(): AppImplementation = appImplementation

        fun getImplementation(): AppImplementation = appImplementation

        fun appImplementation(): AppImplementation = appImplementation

        // Works because AppImplementation extends LogController.
        fun logController(): LogController = appImplementation

        fun errorReporter(): AppImplementation = appImplementation

        /** The app's consumer of errors: the app implementation reports them. */
        fun resultConsumer(): results.ResultConsumer = results.ResultConsumer { appImplementation.report(it) }

        /** The configurator's controller. */
        fun configurator(): ConfiguratorController = instance!!.apiStore

        // The same object as the configRepository property below.
        fun projectPersistence(): ProjectPersistence = instance!!.configRepository

        /** What the screens do with the configurations of a project (the cart's, stored). */
        fun projectActions(): app.actions.DefaultProjectActions = app.actions.DefaultProjectActions()

        /** The furnitures the user bookmarked. */
        fun bookmarks(): BookmarksRepository = instance!!.bookmarks

        // The same object that getQuoteStore returns.
        fun getQuoteRepository(): QuoteRepository = instance!!.quoteStore

        // The same RecapMailGenerator that getSettingsStore returns.
        fun getRecapMailGenerator(): RecapGenerator = instance!!.settingsStore

        // Copies the AR data flag and AR availability into static ModelConfiguration. It does
        // nothing while instance is null, and later changes in the implementation show only after
        // it runs again.
        fun refreshVuforiaSettings() {
            instance?.run {
                ModelConfiguration.isVuforiaDataNeeded = appImplementation.hasConfigFlag(ConfigFlag.NEEDS_VUFORIA_DATA)
                ModelConfiguration.isARAvailable = appImplementation.isArAvailable()
            }
        }

        // References are hidden for exactly one ApiMode value and shown for all others.
        fun refreshFurnitureReferences() {
            instance?.run {
                ModelConfiguration.areFurnitureReferencesHidden =
                    appImplementation.apiMode == ApiMode.HOME_BY_ME
            }
        }

        fun refreshScreenshotSettings() {
            instance?.run {
                ModelConfiguration.isScreenshotGenerator = isFlagEnabledFor(this, ConfigFlag.SCREENSHOT_GENERATOR_ENABLED)

                ModelConfiguration.isScreenshotGeneratorTransparent =
                    isFlagEnabledFor(this, ConfigFlag.SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS)

                // The empty-model texts are read only while the generator is on; when it is off,
                // values stored earlier stay in place.
                if (ModelConfiguration.isScreenshotGenerator) {
                    ModelConfiguration.screenshotatorEmptyG3dj = Model.instance().text(Strings.SCREENSHOTATOR_EMPTY_G3DJ)
                    ModelConfiguration.screenshotatorEmptyI3db = Model.instance().text(Strings.SCREENSHOTATOR_EMPTY_I3DB)
                }
            }
        }

        // Reads through the app it is given rather than through instance, so it works before
        // instance is set.
        fun priceFor(
            app: ConfiguratorApp,
            number: ConfigNumber,
        ): BigDecimal =
            app.appImplementation.getPrice(number)

        fun isFlagEnabledFor(
            app: ConfiguratorApp,
            flag: ConfigFlag,
        ): Boolean {
            return app.appImplementation.hasConfigFlag(flag)
        }

        fun getQuoteStore(): QuoteRepository {
            return instance!!.quoteStore
        }

        val configRepository: ProjectPersistence
            get() = instance!!.configRepository

        fun getModelCache(): ModelCache {
            return instance!!.modelCache
        }

        fun getCatalogCache(): CatalogCache {
            return instance!!.catalogCache
        }

        fun getApiStore(): Configurator {
            return instance!!.apiStore
        }

        fun getSettingsStore(): RecapGenerator {
            return instance!!.settingsStore
        }

        // Built once, on first use. Its mode is ALL_POI with NO_TOOLBAR, so isUsing3DToolbar
        // returns false for configurations that force POI usage.
        val poiNoToolbar =
            lazy {
                PoiOptions(
                    PoiOptions.UiMode.ALL_POI,
                    PoiOptions.ToolbarMode.NO_TOOLBAR,
                )
            }

        // Reads the implementation's default toolbar once, on first use, and keeps it;
        // appImplementation, and therefore instance, must be available at that moment.
        val appToolbar =
            lazy {
                appImplementation.getDefaultToolbar()
            }
        // The same one-time lazy read, here of getToolbarSettings, used for modular
        // configurations.
        val configToolbar =
            lazy {
                appImplementation.getToolbarSettings()
            }
        // ONLY_DELETE is not NO_TOOLBAR, so choosing these options makes isUsing3DToolbar return
        // true.
        val addPoiToolbar =
            lazy {
                PoiOptions(
                    PoiOptions.UiMode.ONLY_ADD_POI,
                    PoiOptions.ToolbarMode.ONLY_DELETE,
                )
            }
    }

    override fun callApi(
        apiEndpoint: APIEndpoint,
        call: ApiCall,
        strict: Boolean,
    ) {
        // Hands the endpoint's registry info, the call and the strict flag to JsonImportLogger;
        // nothing is returned to the caller.
        JsonImportLogger.process(ApiRegistry.infoFor(apiEndpoint), call, strict)
    }

    override fun accessoryConfigFor(
        accessoryId: Long,
        assemblyOfAccessoryId: Long?,
    ): AccessoryConfig? {
        // NO_CONFIG is what a null assembly id returns, since the lookup below is then skipped.
        var result = AccessoryConfig.NO_CONFIG
        assemblyOfAccessoryId?.let { assemblyOfAccessoryId2 ->
            val loader = DataLayerManager.getAssemblyThemes()
            try {
                // Asks the assembly themes' cache for the id, with an AccessoryConfigLoader for
                // that id producing the value.
                result =
                    loader.cache.get(assemblyOfAccessoryId2, AccessoryConfigLoader(loader, assemblyOfAccessoryId2))
            } catch (e: ExecutionException) {
                // An ExecutionException from the cache becomes an IllegalArgumentException that
                // names the assembly id and keeps the original as its cause; other exceptions pass
                // through.
                throw IllegalArgumentException(
                    "Cannot retrieve accessory config for assembly $assemblyOfAccessoryId2",
                    e,
                )
            }
        }
        return result
    }

    override fun mainCatalog(): Catalog {
        // Throws NullPointerException when getCatalog returns null.
        return DataLayerManager.catalogs.getCatalog(false)!!
    }

    override fun onUserIdChanged(userId: String?) {
        // Dropped when the event bus has no listener.
        EventBus.instance.listener?.onUserIdChanged(userId)
    }

    override fun onLanguageChanged() {
        // Makes getOrCreateConfiguration fetch the base configuration again, in the new language.
        baseConfiguration = null
        // Three locale codes get a space before the localized colon text. With LANGUAGE_CODE
        // "fr-be" and COLON ":" the separator is " :", and with "en-us" it is ":". The match is
        // exact, so "fr-FR" gets no space.
        val colon: String = arrayListOf("fr-fr", "fr-be", "fr-lu").let { localesUsingSpaceInPrices ->
            if (localesUsingSpaceInPrices.contains(Model.instance().text(Strings.LANGUAGE_CODE))) { " " } else { "" }
        } + Model.instance().text(Strings.COLON)
        // The same separator string serves both formatting and ObjectUtils' empty value.
        FormatSettings.colonSeparator = colon
        ObjectUtils.emptyValue = colon

        ModelConfiguration.setBannerCategoriesForChooser(
            Model.instance().text(Strings.CONFIGURATOR_BANNER_CATEGORIES_WITH_CHOOSER),
        )
        // The three banner titles are read from localized texts and parsed the same way through
        // RuntimeFlags.
        ModelConfiguration.bannerChooserTitle =
            RuntimeFlags.parse(
                Model.instance().text(
                    Strings.CONFIGURATOR_BANNER_CHOOSER_TITLE,
                ),
            )
        ModelConfiguration.bannerAccessoryChooserTitle =
            RuntimeFlags.parse(
                Model.instance().text(
                    Strings.CONFIGURATOR_BANNER_ACCESSORY_CHOOSER_TITLE,
                ),
            )
        ModelConfiguration.bannerProductChooserTitle =
            RuntimeFlags.parse(
                Model.instance().text(
                    Strings.CONFIGURATOR_BANNER_PRODUCT_CHOOSER_TITLE,
                ),
            )
        ModelConfiguration.sentenceEcotax = Model.instance().text(Strings.SENTENCE_ECOTAX)
        // Runs last, after every text above has been stored.
        ModelConfiguration.clearCache()
    }

    /** The scheduler of the main thread. */
    fun mainThreadScheduler(): io.reactivex.rxjava3.core.Scheduler = appImplementation.mainScheduler()

    /** The services handed to the app's parts (AppServices): the engine's data flows. */
    fun appComponent(): app.services.AppComponent = app.services.AppComponent(app.gdx.flows.GdxCommandsFlows())

    /** Writes the engine's images (AR photos, masks) to files. */
    fun pixmapSaver(): app.gdx.flows.PixmapSaver = app.gdx.flows.PixmapSaver

    fun isFlagEnabled(flag: ConfigFlag): Boolean {
        return appImplementation.hasConfigFlag(flag)
    }

    override fun isCachedJsonEnabled(): Boolean {
        return isFlagEnabled(ConfigFlag.ENABLE_CACHED_JSON)
    }

    /**
     * Needs both switches: the chooser enabled in ModelConfiguration and the cached JSON flag on;
     * if either is off, the result is false.
     */
    override fun isCatalogAccessChooserEnabled(): Boolean {
        return ModelConfiguration.isCatalogAccessChooserEnabled && isCachedJsonEnabled()
    }

    override fun isPreviewModeEnabled(): Boolean {
        return false
    }

    override fun isStoreModeEnabled(): Boolean {
        return isFlagEnabled(ConfigFlag.ENABLE_STORE_MODE)
    }

    /**
     * Forced POI usage is checked first and wins over modular. A modular configuration takes
     * addPoiToolbar when in-app modular config is on, and otherwise the implementation's
     * configToolbar. Every other configuration uses appToolbar. For example, a configuration that
     * is both forcing and modular still gets poiNoToolbar and returns false.
     */
    override fun isUsing3DToolbar(configuration: Configuration): Boolean {
        val poiOptions: PoiOptions =
            when {
                configuration.isForcingPOIUsage -> poiNoToolbar.value
                configuration.isModular ->
                    when {
                        ModelConfiguration.isConfiguratorInAppModularConfigEnabled -> addPoiToolbar.value
                        else -> configToolbar.value
                    }
                else -> appToolbar.value
            }
        // Any toolbar mode other than NO_TOOLBAR counts as using the 3D toolbar.
        return poiOptions.toolbarMode != PoiOptions.ToolbarMode.NO_TOOLBAR
    }

    override fun shadeConfigFor(dressingId: Long): ShadeConfig {
        val loader = DataLayerManager.accessories
        return try {
            // Reads from the accessories' shade cache, with a ShadeConfigLoader for the dressing
            // id producing the value.
            loader.shadeCache[dressingId, ShadeConfigLoader(loader, dressingId)]
        } catch (e: ExecutionException) {
            // An ExecutionException becomes an IllegalArgumentException that names the dressing id
            // and keeps the original as its cause.
            throw IllegalArgumentException("Cannot retrieve shade config for dressing $dressingId", e)
        }
    }

    override fun quoteEndpoint(): String {
        // Reads the quote type through the companion, so instance must be set even when this
        // object exists; the when covers all three values.
        return when (Companion.appImplementation.getQuoteType()) {
            QuoteRepository.QuoteConfiguration.CONFIGURATION_REFERENCE -> "quotes"
            QuoteRepository.QuoteConfiguration.CONFIGURATION_FULL -> "quote_ref_by_ids"
            // SPI_PROJECT yields the literal "unsupported" instead of throwing.
            QuoteRepository.QuoteConfiguration.SPI_PROJECT -> "unsupported"
        }
    }
}
