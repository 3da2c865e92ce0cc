package datalayer

import app.catalog.search.AccessoryLoader
import app.catalog.search.AccessoryLocationLoader
import app.catalog.search.AssemblyThemeLinks
import app.catalog.search.AssemblyThemes
import app.catalog.search.AutologUser
import app.datalayer.LayerAccess
import app.catalog.search.Catalogs
import app.catalog.search.Categories
import app.catalog.search.CaptureLoader
import app.catalog.search.Collections2
import app.catalog.search.ConfigDao
import app.catalog.search.Documents
import app.catalog.search.DressingThemeLinks
import app.catalog.search.DynamicFieldLinks
import app.catalog.search.Furnitures
import app.catalog.search.FurnitureLoader
import app.catalog.search.FurnitureVariantReader
import app.catalog.search.Langs
import app.catalog.search.OptionItems
import app.catalog.search.Options
import app.catalog.search.PredefinedProject2
import app.catalog.search.PriceConfigurationLinks
import app.catalog.search.PriceConfigurations
import app.catalog.search.ProductSheetFields
import app.catalog.search.ShadeLoader
import app.catalog.search.Structures
import app.catalog.search.TargetOverrides
import app.catalog.search.ThemeLoader
import app.catalog.search.VideoReader
import app.catalog.search.ZoneLinks
import app.catalog.search.Zones
import app.configuration3.ConfigurationLoader
import app.configuration3.LocalTags
import app.configuration3.Preferences
import app.configuration3.Projects
import app.environment.Environments
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import sqlite.SqliteHelper
import storage.DataStore
import app.shade.AccessoryCategories
import app.shade.ShadeCategories
import datalayer.DataLayerManager.DataLayerType.*
import database.DrawableDao
import java.util.HashMap
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.server.Accessory
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * Gives one lazily created, cached data layer per DataLayerType, all sharing the same store and
 * config.
 */
class DataLayerManager private constructor(
    val store : DataStore,
    private val config: LayerConfig
) {
    constructor(store: DataStore, app: Any?, config: LayerConfig?) :
        this(store, config ?: LayerConfig(app))

    /** Reads the catalog from the app's cache database. */
    constructor(context: Context) :
        this(DataStore(cacheDatabase(context.applicationContext)), null, null)

    /** The photo styles of the categories that hold the furniture [furnitureId], in category order. */
    fun getStyles(furnitureId: Long): List<app.util.PhotoScalePolicy> =
        store.sql().query(
            "SELECT c.photo_style FROM categories c JOIN category_links l ON l.category_id = c._id" +
                " WHERE l.furniture_id = ? ORDER BY c.position, c._id", listOf(furnitureId)
        ).use { cursor ->
            val styles = ArrayList<app.util.PhotoScalePolicy>()
            while (cursor.moveToNext()) cursor.getStringOrNull(0)?.let { styles += app.util.PhotoScalePolicy.safeFromValue(it) }
            styles
        }

    /**
     * The structure of [part] for the 3D scene, read off the UI thread: an accessory picked in a
     * chooser comes without its construction data (zones, assembly and male locations), which
     * [fillMode] reads, and the part's model files are fetched. The part is returned.
     */
    fun getPartStructure(
        configuration: Configuration,
        part: BasePart<*, *>,
        fillMode: DataFillMode,
        ids: List<Long>
    ): Any? {
        if (part is Accessory) {
            accessories.fillAccessories(listOf(part), configuration.requireCatalog(), fillMode)
        }
        (part as? FurniturePart)?.models()?.forEach { Model.files().file(it, true) }
        return part
    }

    companion object {
        /** File name of the cache database that the download fills. */
        const val CACHE_DATABASE = SqliteHelper.DATABASE_NAME

        private fun cacheDatabase(context: Context): () -> SQLiteDatabase {
            val database by lazy {
                context.openOrCreateDatabase(CACHE_DATABASE, Context.MODE_PRIVATE, null)
            }
            return { database }
        }

        /**
         * Every companion accessor dereferences this with `!!`, so it throws NullPointerException
         * until an instance has been assigned.
         */
        @JvmStatic
        var instance : DataLayerManager? = null

        @JvmStatic
        fun instance() = instance

        /** The running manager (the one the app set), for the tasks that reach it from anywhere. */
        fun getOrCreate() = instance!!

        /** The running manager, under the name the cart rows read it by. */
        fun use() = getOrCreate()

        /** The server's settings for the app (the version row). */
        @JvmStatic
        fun version() = version

        fun getAssemblyThemes() = instance!!.assemblyThemes

        fun layerAccess() = instance!!.layerAccess

        @JvmStatic
        fun catalogs() = catalogs

        /** The furnitures' variants. */
        @JvmStatic
        fun getDataFurnitureAccess() = instance!!.getOrCreate(FURNITURE_VARIANT_LINKS) as FurnitureVariantReader

        /** The catalogs, as the mappers reach the active one (Catalogs.getCatalog). */
        @JvmStatic
        fun getCatalogAccess() = catalogs

        @JvmStatic
        fun documents() = documents

        @JvmStatic
        val photos get() = documents

        @JvmStatic
        fun furnitures() = furnitures

        @JvmStatic
        fun projects() = projects

        @JvmStatic
        fun preferences() = preferences

        @JvmStatic
        fun features() = Features

        @JvmStatic
        fun environments() = environments

        @JvmStatic
        fun userInfos() = userInfos

        @JvmStatic
        fun settings() = version

        @JvmStatic
        fun shadeLoader() = shades

        /** The dressing configurations of the cache: how each dressing applies to the zones. */
        @JvmStatic
        fun dressings() =
            (app.cache.CacheAccess.instance() as app.cache.CacheDatabase)
                .getCache(app.cache.CacheDatabase.CacheType.DRESSING_CONFIGURATION) as app.database.tables.DressingRepository

        /** The user infos table of the cache: the row of the logged user. */
        @JvmStatic
        fun userInfosCache() =
            (app.cache.CacheAccess.instance() as app.cache.CacheDatabase)
                .getCache(app.cache.CacheDatabase.CacheType.USER_INFOS) as app.database.tables.UserInfosCache

        @JvmStatic
        fun accessoryLoader() = accessories

        @JvmStatic
        fun targetDao() = instance!!.targets

        @JvmStatic
        fun configurationLoader() = configurations

        @JvmStatic
        fun getConfigurationLoader() = configurations

        /** The configurations layer, which keeps the current one. */
        fun configurationManager() = configurations

        /** This companion, as the Java callers name it. */
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun themeLoader() = dressingThemes

        @JvmStatic
        fun configurationNotifier() = instance!!.configurationNotifier

        /** The AR tracking data (marker sets) of the catalog. */
        fun tracking() = app.loading.TrackingData(instance!!)

        val accessories get()  = instance!!.accessories
        val catalogs      get()= instance!!.catalogs
        val categories    get()= instance!!.getOrCreate(CATEGORIES) as Categories
        val configurations get()= instance!!.configurations
        val documents     get()= instance!!.documents
        val dressingThemes get()= instance!!.dressingThemes
        val environments  get()= instance!!.environments
        val furnitures    get()= instance!!.furnitures
        val options       get()= instance!!.options
        val preferences   get()= instance!!.getOrCreate(PREFERENCES) as Preferences
        val projects      get()= instance!!.getOrCreate(PROJECTS) as Projects
        val shadeCategories get()= instance!!.getOrCreate(SHADE_CATEGORIES) as ShadeCategories
        val shades        get()= instance!!.shades
        val userInfos     get()= instance!!.getOrCreate(USER_INFOS) as AutologUser
        val version       get()= instance!!.getOrCreate(VERSION) as ConfigDao
    }

    /**
     * Holds at most one layer per type. Entries are only ever added, never removed.
     */
    val layers = HashMap<DataLayerType, DataLayer>()

    // Returns the cached layer of the given type, creating and caching it on first use
    fun getOrCreate(dataLayerType: DataLayerType) = synchronized(layers) {
        layers[dataLayerType] ?: run {
            // The layer is cached only after its creator returns, so if a creator asks for its own
            // type while being built, a second instance is created and only the last one stays
            // cached.
            val dataLayer = dataLayerType.creator(this)
            layers[dataLayerType] = dataLayer
            dataLayer
        }
    }
    /**
     * Each entry maps one layer type to the factory that builds it from the manager. The resulting
     * layer is stored under that entry in `layers`.
     */
    enum class DataLayerType(val creator : (DataLayerManager) -> DataLayer) {
        ACCESSORIES(::AccessoryLoader),
        ACCESSORY_CATEGORIES(::AccessoryCategories),
        ASSEMBLY_THEMES(::AssemblyThemes),
        ASSEMBLY_THEME_LINKS(::AssemblyThemeLinks),
        ASSEMBLY_LOCATIONS(::AccessoryLocationLoader),
        CATALOGS({Catalogs(it)}),
        CATEGORIES(::Categories),
        COLLECTIONS(::Collections2),
        CONFIGURATIONS(::ConfigurationLoader),
        DOCUMENTS(::Documents),
        DRESSING_THEMES(::ThemeLoader),
        DRESSING_THEME_LINKS(::DressingThemeLinks),
        DYNAMIC_FIELD_LINKS(::DynamicFieldLinks),
        ENVIRONMENTS(::Environments),
        FURNITURES(::Furnitures),
        FURNITURE_VARIANT_LINKS(::FurnitureVariantReader),
        FURNITURE_VIDEO_LINKS(::VideoReader),
        ITEM_VERSIONS(::FurnitureLoader),
        LANGS({Langs(it)}),
        LOCAL_TAGS(::LocalTags),
        OPTIONS(::Options),
        OPTION_ITEMS(::OptionItems),
        PREDEFINED_PROJECT(::PredefinedProject2),
        PREFERENCES({Preferences(it)}),
        PRICE_CONFIGURATIONS(::PriceConfigurations),
        PRICE_CONFIGURATION_LINKS(::PriceConfigurationLinks),
        PRODUCT_SHEET_FIELDS(::ProductSheetFields),
        PROJECTS(::Projects),
        SERVER_CAPTURES(::CaptureLoader),
        SHADES(::ShadeLoader),
        SHADE_CATEGORIES(::ShadeCategories),
        STRUCTURES(::Structures),
        TARGET_OVERRIDES(::TargetOverrides),
        USER_INFOS(::AutologUser),
        VERSION(::ConfigDao),
        ZONE_LINKS(::ZoneLinks),
        ZONES(::Zones),
    }
    /**
     * Property initializers run in declaration order, so `layers` must stay declared above this
     * line: LayerAccess receives a manager that is still being constructed.
     */
    private val layerAccess = LayerAccess(this)

    fun layerAccess() = layerAccess

    /** The targets the loaders resolved. */
    val targets = TargetDao()

    /** Told by the configuration creators when a configuration is ready. */
    val configurationNotifier = ConfigurationNotifier()

    fun furnitureLoader() = furnitures

    /** The cache tables, by the kind the layers name them. */
    val registry = Registry()

    class Registry {
        /** The cache table of [type]. */
        fun table(type: app.datalayer.core.DataLayer.Type) =
            (app.cache.CacheAccess.instance() as app.cache.CacheDatabase).getCache(app.cache.CacheDatabase.CacheType.valueOf(type.name))
    }

    /** The cache database's files, as the download tasks reach them: storage.database.get(). */
    val storage = Storage(store)

    class Storage(store: DataStore) {
        private val drawables = DrawableDao(store.sql())

        val database: java.util.function.Supplier<Storage> = java.util.function.Supplier { this }

        fun drawables() = drawables
    }

    /** Marks the document [catalogItem] as downloaded, once its file has been fetched. */
    fun mergeDrawablesWithDrawableDTOsForCatalogItems(catalogItem: Long) = storage.drawables().markDownloaded(catalogItem)

    /** The stored projects, as the project list reads them (see [Projects.projects]). */
    fun projects(projectsOnly: Boolean, search: com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch?) =
        (getOrCreate(PROJECTS) as Projects).projects(projectsOnly, search)

    /** The first catalog by position; [load] reads the catalogs from the cache when none is loaded. */
    fun getDefaultCatalog(load: Boolean) = catalogs.defaultCatalog(load)

    /** The loaded catalog with [id], reading the catalogs from the cache when none is loaded. */
    fun getCatalog(id: Long) = catalogs.byId(id) ?: catalogs.defaultCatalog(true).let { catalogs.byId(id) }

    /** The default configuration of furniture [furnitureId], as a flow of one (none when unknown). */
    fun fetchConfiguration(furnitureId: Long) =
        (getOrCreate(DataLayerType.CONFIGURATIONS) as app.configuration3.ConfigurationLoader).Query()
            .load(app.export.ConfigurationById(furnitureId))

    /**
     * Each cast must match the class built by that enum entry's creator, otherwise the getter
     * throws ClassCastException on first use.
     */
    val accessories get() = getOrCreate(ACCESSORIES) as AccessoryLoader
    val assemblyLocations get() = getOrCreate(ASSEMBLY_LOCATIONS) as AccessoryLocationLoader
    val assemblyThemes get() = getOrCreate(ASSEMBLY_THEMES) as AssemblyThemes
    val catalogs      get() = getOrCreate(CATALOGS) as Catalogs
    val configurations get()= getOrCreate(CONFIGURATIONS) as ConfigurationLoader
    val documents     get() = getOrCreate(DOCUMENTS) as Documents
    val dressingThemeLinks get() = getOrCreate(DRESSING_THEME_LINKS) as DressingThemeLinks
    val dressingThemes get() = getOrCreate(DRESSING_THEMES) as ThemeLoader
    val environments  get() = getOrCreate(ENVIRONMENTS) as Environments
    val furnitures    get() = getOrCreate(FURNITURES) as Furnitures
    val localTags     get() = getOrCreate(LOCAL_TAGS) as LocalTags
    val optionItems   get() = getOrCreate(OPTION_ITEMS) as OptionItems
    val options       get() = getOrCreate(OPTIONS) as Options
    val shades        get() = getOrCreate(SHADES) as ShadeLoader
    val structures    get() = getOrCreate(STRUCTURES) as Structures
    val zones         get() = getOrCreate(ZONES) as Zones

}
