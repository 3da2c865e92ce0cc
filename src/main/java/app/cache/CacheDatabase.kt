/*
 * Gathers the app's cache tables behind one SQLite helper. Each CacheType maps to a table object
 * that is built on first request and kept per instance, and the named source methods return those
 * objects cast to their interfaces. Tables are created on a fresh database. On upgrade, a silent
 * async update is queued and only tables older than the old version are rebuilt. getDownloadStatus
 * turns the stored cache_state row, the user's autolog and language, pending files and the newest
 * refresh_dates row into one status, and it may queue updates or wipe tables along the way.
 */
package app.cache

import accessories.AccessoriesCache
import accessories.ShadesCache
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.documents.InternalType
import com.talrerel.osmose.core.model.objects.server.CurrentDBState
import app.configuration4.ModelDataLevel
import cache.CacheManager
import cache.CacheState as DownloadStatus
import datalayer.DataLayerManager
import app.settings.spi.DataRepositories
import functional.Callback
import app.items.ItemFetcher
import app.items.ItemSource
import app.mapping.AccessoryCategoriesCache
import app.mapping.ShadeCategoriesCache
import overrides.LocationOverridesCache
import overrides.ZoneOverridesCache
import app.database.query.ColumnSchema
import app.database.query.QueryBuilder
import app.database.query.query
import rawdata.TempRawData
import providers.CacheProvider
import sqlite.SqliteHelper
import app.database.tables.*
import userinfo.UserInfosRepository
import versions.PhotoVersionsCache
import versions.VideoVersionsCache
import kotlin.math.min

/**
 * CacheDatabase is a simple administration class that keeps track of tables to update and manage.
 * Its main purpose is to provide all the cache tables in one place.
 */
class CacheDatabase : SqliteHelper(), CacheAccess, CacheManager, DataRepositories {
    init {
        // The process reaches its cache database through CacheAccess.instance()
        CacheAccess.register(this)
    }

    /**
     * Both remembered values live in the companion, so every CacheDatabase instance shares them
     * for the life of the process; neither clear() nor createTables() resets them.
     */
    companion object {
        /**
         * Version of a freshly installed cache; tables older than it are always recreated
         */
        private const val CACHE_FRESH_INSTALL_VERSION = 96

        /**
         * Maximum number of days before the cache is outdated while a full download is pending
         */
        private const val DAYS_FOR_FULL_DOWNLOAD = 7L

        /**
         * Number of milliseconds in a day
         */
        private const val DAY_IN_MS = 86400000L

        /**
         * Stores the last known autolog for the current user
         */
        private var lastAutolog: String? = null

        /**
         * Stores the last known language code for the current user
         */
        private var lastLanguageCode: String? = null
    }

    /**
     * Whether the update should write or not in cached tables
     */
    fun isJsonCacheEnabled(
        includeAccessories: Boolean,
    ) = includeAccessories && Model.controller().isCachedJsonEnabled()

    /**
     * Submits an async cache update
     */
    fun submitUpdate(
        includeAccessories: Boolean,
        target: CacheType? = null,
        silent: Boolean = false,
        fromVersion: Int = 0,
    ) = runAsync(
        CacheUpdateTask(
            includeAccessories = includeAccessories,
            cacheDatabase = this,
            target = target,
            silent = silent,
            fromVersion = fromVersion,
        ),
    )

    /**
     * Stores all the cache available
     */
    private val caches = HashMap<CacheType, BaseTable>()

    /**
     * Creates all tables in cache
     */
    override fun onCreate() {
        // With checkVersion false, isJsonCacheEnabled is false for every type, so each table is
        // created; refresh_dates is created too because the version test is skipped.
        createTables(false, 0)
    }

    /**
     * Updates all tables in cache
     */
    override fun refreshTables(
        oldVersion: Int,
        newVersion: Int,
    ): Boolean {
        // We submit a silent update starting from the old version
        submitUpdate(true, silent = true, fromVersion = oldVersion)

        // We recreate tables
        createTables(true, oldVersion)

        return false
    }

    /**
     * Creates or recreates the tables when needed
     */
    fun createTables(
        checkVersion: Boolean,
        fromVersion: Int,
    ) {
        // Iterates every CacheType in declaration order; getCache builds the table object the
        // first time a type is seen, so this loop also fills the caches map.
        CacheType.values().forEach { type ->
            // Instance of the cached data
            val cacheInstance = getCache(type)
            // The flag does not depend on the type; when checkVersion is false it is false, and
            // the first branch below recreates every table.
            val isJsonCacheEnabled = checkVersion && Model.controller().isCachedJsonEnabled()

            when {
                !isJsonCacheEnabled -> cacheInstance.create() // not updated, we always recreate the table
                // The effective version is never below the fresh-install version. Example:
                // fromVersion 90 and table version 80 give max 96 > 90, so the table is recreated;
                // fromVersion 100 and version 98 give 98 <= 100, so it is kept; version 105
                // against 100 is recreated. The two comparisons are complements, so one of them
                // always matches once JSON caching is enabled.
                Math.max(CACHE_FRESH_INSTALL_VERSION, cacheInstance.version) <= fromVersion -> Unit // nothing to do
                Math.max(CACHE_FRESH_INSTALL_VERSION, cacheInstance.version) > fromVersion -> cacheInstance.create() // table created from an old DB
            }
        }

        // Refresh dates are created on a fresh install or when coming from an older version
        if (!checkVersion || CACHE_FRESH_INSTALL_VERSION > fromVersion) {
            // Upgrades from version 96 or later keep their refresh_dates rows, so the refresh age
            // seen by getDownloadStatus survives such an upgrade.
            database!!.execute("CREATE TABLE refresh_dates (_id INTEGER PRIMARY KEY,table_name VARCHAR,timestamp INTEGER )")

            // The index serves getLastRefreshTimestamp, which orders this table by timestamp
            // descending.
            database!!.execute("CREATE INDEX refresh_dates_timestamp_idx ON refresh_dates(timestamp)")
        }

        // Dropping the in-memory state makes the next getDownloadStatus read cache_state again
        // instead of reusing a row read before the rebuild.
        CacheState.currentState = null
        // Unlike refresh_dates, cache_state is created on every call, whatever checkVersion and
        // fromVersion are.
        database!!.execute(
            "CREATE TABLE cache_state (_id INTEGER PRIMARY KEY,is_api_download_finished BOOLEAN,is_post_process_finished BOOLEAN,last_json_size INTEGER,last_estimated_document_size INTEGER )",
        )

        // Five columns of each kind (long, string, decimal, boolean) give generic storage rows.
        database!!.execute(
            "CREATE TABLE TempRawData (_id INTEGER PRIMARY KEY,raw_long_1 INTEGER,raw_long_2 INTEGER,raw_long_3 INTEGER,raw_long_4 INTEGER,raw_long_5 INTEGER,raw_string_1 TEXT,raw_string_2 TEXT,raw_string_3 TEXT,raw_string_4 TEXT,raw_string_5 TEXT,raw_decimal_1 REAL,raw_decimal_2 REAL,raw_decimal_3 REAL,raw_decimal_4 REAL,raw_decimal_5 REAL,raw_boolean_1 BOOLEAN,raw_boolean_2 BOOLEAN,raw_boolean_3 BOOLEAN,raw_boolean_4 BOOLEAN,raw_boolean_5 BOOLEAN )",
        )

        // The two statements come from TempRawData's static fields and run after the table above
        // exists.
        database!!.execute(TempRawData.staticTableName)
        database!!.execute(TempRawData.staticIndexName)
    }

    /**
     * Gets the download status of the current app
     */
    fun getDownloadStatus(
        downloadMode: ModelDataLevel,
        includesCatalogConfigurations: Boolean,
    ): DownloadStatus {
        // Needs an open database; the !! throws NullPointerException otherwise.
        val db = database!!
        // cache_state is read at most once until createTables clears CacheState.currentState;
        // later calls reuse that object.
        var currentState = CacheState.currentState

        if (currentState == null) {
            val senseQueryBuilder = QueryBuilder.obtain(30)
            senseQueryBuilder.select(
                "cache_state",
                false,
                "is_api_download_finished",
                "is_post_process_finished",
                "last_json_size",
                "last_estimated_document_size",
            )
            senseQueryBuilder.from("cache_state")
            // Only the row with _id 1 is read.
            senseQueryBuilder.whereEqualsLong("cache_state", "_id", 1L)

            currentState = db.query(
                senseQueryBuilder,
                ColumnSchema.Type.BOOLEAN,
                ColumnSchema.Type.BOOLEAN,
                ColumnSchema.Type.LONG,
                ColumnSchema.Type.LONG,
            ).use { fields ->
                CurrentDBState().also {
                    // When row 1 is missing, the new object keeps its default field values and is
                    // still stored as the current state, so the table is not queried again.
                    if (fields.moveToNext()) {
                        it.isApiDownloadFinished = fields.getBoolean(0)
                        it.isPostProcessFinished = fields.getBoolean(1)
                        it.lastJsonSize = fields.getLong(2)
                        it.lastEstimatedDocumentSize = fields.getLong(3)
                    }
                    CacheState.currentState = it
                }
            }
        }

        // The first status chosen wins: later steps set downloadStatus only while it is still
        // null, but they still run for their side effects on autolog and language.
        var downloadStatus: DownloadStatus? =
            if (!currentState.isApiDownloadFinished) DownloadStatus.EMPTY else null

        // On the first call the remembered autolog comes from the loaded user infos, or the
        // default autolog when there is none.
        if (lastAutolog == null) {
            lastAutolog = DataLayerManager.userInfos().also { userInfosCache ->
                userInfosCache.load()
            }.userInfo?.autolog ?: UserInfosRepository.defaultAutolog()
        }

        // Read again on every call; it is null when no user info is loaded.
        val currentAutolog = DataLayerManager.userInfos().also { userInfosCache ->
            userInfosCache.load()
        }.userInfo?.autolog
        val anonymousId = UserInfosRepository.defaultAutolog()
        // The remembered autolog is compared with the default autolog and then set to it. Example:
        // on the first call the stored autolog is X, which differs from the default. If the
        // current autolog is also X, a full async update is queued and the memory cache is
        // cleared. The status becomes EMPTY unless it is already set. Once the remembered value
        // equals the default, this block is skipped.
        if (lastAutolog != anonymousId) {
            lastAutolog = anonymousId

            if (currentAutolog != null && currentAutolog != anonymousId) {
                // reapplying full refresh
                submitUpdate(true)

                // clear in memory cache
                CacheProvider.clearMemoryCache()
            }

            if (downloadStatus == null) {
                downloadStatus = DownloadStatus.EMPTY
            }
        }

        // Initialised once: the stored user language if there is one, else the model's language
        // code.
        if (lastLanguageCode == null) {
            lastLanguageCode = DataLayerManager.userInfos().language()
                ?: Model.instance().text(Strings.LANGUAGE_CODE)
        }

        val previousUserInfo = DataLayerManager.userInfos().language()
        val userLanguageCode = Model.instance().text(Strings.LANGUAGE_CODE)
        // The comparison ignores case, so "FR" and "fr" count as the same language and trigger
        // nothing.
        if (!userLanguageCode.equals(lastLanguageCode, true)) {
            lastLanguageCode = userLanguageCode
            // The wipe below happens only when the user infos carry a language that differs from
            // the new one. Example: the remembered code is "fr" and the model now says "en". If
            // the user infos say "fr", user_infos, the reset tables and refresh_dates are wiped.
            // If they say "en" or hold null, the wipe is skipped, but the status still becomes
            // OUTDATED.
            val previouslyLoggedUserWasProvidingUsefulLang = previousUserInfo != null &&
                    !previousUserInfo.equals(userLanguageCode, true)

            if (previouslyLoggedUserWasProvidingUsefulLang) {
                // clean language dependent tables
                database!!.delete("user_infos", null)

                CacheState.resetTables(database!!)

                // With refresh_dates empty, getLastRefreshTimestamp returns 0, so the refresh age
                // computed below becomes the whole current epoch in milliseconds and any positive
                // outdated window is exceeded.
                database!!.delete("refresh_dates", null)
            }
            // The controller is told of the change whether or not tables were wiped.
            Model.controller().onLanguageChanged()
            if (downloadStatus == null) {
                downloadStatus = DownloadStatus.OUTDATED
            }
        }

        if (downloadStatus != null) {
            // Priority from here: EMPTY or OUTDATED from above, then NEEDS_POST_PROCESS, then
            // FILES_TO_DOWNLOAD, then the age-based checks.
            return downloadStatus!!
        }

        if (!currentState.isPostProcessFinished) {
            return DownloadStatus.NEEDS_POST_PROCESS
        }

        val documentSource = DataLayerManager.documents()
        // Pending files for the requested mode take precedence over any age test.
        if (documentSource.hasFilesToDownload(downloadMode, includesCatalogConfigurations)) {
            return DownloadStatus.FILES_TO_DOWNLOAD
        }

        // Age of the newest refresh in milliseconds, since the stored timestamp is in seconds.
        // Example: a timestamp 3,600 s in the past gives an age of about 3,600,000 ms.
        val lastRefresh = System.currentTimeMillis() - getLastRefreshTimestamp(null) * 1000

        // We take the model configuration
        var daysBeforeOutdatedCache = ModelConfiguration.daysBeforeOutdatedCache.toLong()
        // Only a partial mode with a full download still pending caps the window. Config 30 gives
        // 7 days and config 3 stays 3. Config 0 or less, which turns the check off, becomes 7.
        if (downloadMode !== ModelDataLevel.ALL &&
            DataLayerManager
                .documents()
                .hasFilesToDownload(ModelDataLevel.ALL, includesCatalogConfigurations)
        ) {
            daysBeforeOutdatedCache = when {
                daysBeforeOutdatedCache <= 0 -> DAYS_FOR_FULL_DOWNLOAD
                else -> min(
                    daysBeforeOutdatedCache,
                    DAYS_FOR_FULL_DOWNLOAD,
                )
            }
        }
        // A window of 0 or less never reports OUTDATED. Example: 7 days is 604,800,000 ms, so an
        // age of 8 days returns OUTDATED and an age of 6 days falls through.
        if (0 < daysBeforeOutdatedCache * DAY_IN_MS && daysBeforeOutdatedCache * DAY_IN_MS < lastRefresh) {
            return DownloadStatus.OUTDATED
        }

        // Past this point the cache is within its outdated window. A refresh is suggested when the
        // age exceeds the suggestion delay in days or systematic suggestions are on; otherwise the
        // status is OK.
        return if (lastRefresh > ModelConfiguration.daysBeforeRefreshSuggestion * DAY_IN_MS ||
            ModelConfiguration.isSystematicUpdateSuggestionEnabled
        ) {
            DownloadStatus.REFRESH_RECOMMANDED
        } else {
            DownloadStatus.OK
        }
    }

    /**
     * Provides the timestamp the latest update
     *
     * @param tables the table to consider or all the tables if null
     *
     * @return the latest refresh date, in seconds
     */
    fun getLastRefreshTimestamp(tables: String?): Long {
        val builder = QueryBuilder.obtain(30)
        builder.select("refresh_dates", false, "timestamp")
        builder.from("refresh_dates")
        // With a name, only that table's rows count; with null, every row in refresh_dates does.
        if (tables != null) builder.whereEquals("refresh_dates", "table_name", tables)
        // Descending order puts the newest timestamp first, so reading one row is enough.
        builder.orderBy("refresh_dates", "timestamp", QueryBuilder.Order.DESC)
        // Stays 0 when no row matches, which getDownloadStatus turns into an age equal to the
        // current epoch time.
        var result: Long = 0

        database!!.query(builder, ColumnSchema.Type.LONG).use { cursorFields ->
            if (cursorFields.moveToNext()) {
                result = cursorFields.getLong(0)
            }
        }

        return result
    }

    /**
     * Provides the cache of the type requested
     *
     * @param cacheType Type for which to get the cache
     *
     * @return the [BaseTable] of the type, created on first request
     */
    fun getCache(cacheType: CacheType) = caches.getOrPut(cacheType, defaultValue = { cacheType.creator(this) })

    /**
     * Returns the same stored object as getCache.
     */
    fun getTable(cacheType: CacheType) = getCache(cacheType)

    /**
     * getStatus and getState both forward to getDownloadStatus with unchanged arguments.
     */
    fun getStatus(downloadMode: ModelDataLevel, includesCatalogConfigurations: Boolean) =
        getDownloadStatus(downloadMode, includesCatalogConfigurations)

    override fun getState(downloadMode: ModelDataLevel, includesCatalogConfigurations: Boolean) =
        getDownloadStatus(downloadMode, includesCatalogConfigurations)

    /**
     * The cast runs before delete's try block, so an enum of another type throws
     * ClassCastException to the caller instead of reaching onError; null passes through as no
     * table.
     */
    override fun clear(fullDelete: Boolean, table: Enum<*>?, onError: Callback<Throwable>?) =
        delete(fullDelete, table as CacheType?, onError)

    /**
     * Wipes the whole cache, or the rows of one table (an endpoint whose download stopped midway).
     */
    fun delete(fullDelete: Boolean, table: CacheType?, onError: Callback<Throwable>?) {
        try {
            // A full delete ignores table; with fullDelete false and a null table nothing happens.
            if (fullDelete) {
                clear()
            } else if (table != null) {
                // The rows are reset before the data layer is cleared; both getCache calls return
                // the same stored object.
                getCache(table).resetTable()
                getCache(table).clearDataLayer()
            }
        } catch (exception: Exception) {
            // Only Exception subclasses are caught; with no callback the failure is dropped.
            onError?.call(exception)
        }
    }

    /**
     * Clear complete cache
     */
    override fun clear() {
        // Drops tables through CacheState; the companion's remembered autolog and language are
        // left as they are.
        CacheState.dropTables(database!!, withDrop = true)
    }

    /**
     * Like each alias below, this returns the stored table for one CacheType, created on first use
     * and cast to the source interface. The cast throws ClassCastException if that type's creator
     * builds a different class.
     */
    override fun bundles(): VersionSource = getCache(CacheType.VERSION) as VersionCache

    // region Cache aliases
    override fun sceneries(): UserInfosSource = getCache(CacheType.USER_INFOS) as UserInfosCache

    override fun serverCaptures(): ServerCapturesSource = getCache(CacheType.SERVER_CAPTURES) as ServerCapturesCache

    override fun gadgets(): CatalogsSource = getCache(CacheType.CATALOGS) as CatalogsCache

    override fun lamps(): ThemesSource = getCache(CacheType.THEMES) as ThemesCache

    override fun images(): OptionsSource = getCache(CacheType.OPTION) as OptionsCache

    override fun variables(): PriceConfigurationLinksSource = getCache(CacheType.PRICE_CONFIGURATION_LINK) as PriceConfigurationLinkRepository

    override fun views(): ProductSheetFieldSource = getCache(CacheType.PRODUCT_SHEET_FIELD) as ProductSheetFieldRepository

    override fun notes(): OptionItemsSource = getCache(CacheType.OPTION_ITEM) as OptionItemsCache

    override fun marks(): ShadesSource = getCache(CacheType.SHADES) as ShadesCache

    /**
     * ZONE_OVERRIDES here and LOCATION_OVERRIDES in resources() are separate tables built with the
     * same TARGET_OVERRIDES data layer type.
     */
    override fun walls(): ItemSource = getCache(CacheType.ZONE_OVERRIDES) as ZoneOverridesCache

    override fun colors(): AssemblyThemeLinksSource = getCache(CacheType.ASSEMBLY_THEME_LINKS) as AssemblyThemeLinksCache

    override fun exports(): AccessoriesSource = getCache(CacheType.ACCESSORIES) as AccessoriesCache

    override fun resources(): ItemFetcher = getCache(CacheType.LOCATION_OVERRIDES) as LocationOverridesCache

    /**
     * handles() and frames() both return AccessoryCategoriesSource, backed by the accessory and
     * shade category tables respectively.
     */
    override fun handles(): AccessoryCategoriesSource = getCache(CacheType.ACCESSORY_CATEGORIES) as AccessoryCategoriesCache

    /**
     * levels() and lines() both return ItemVersionsSource, backed by the photo and video version
     * tables.
     */
    override fun levels(): ItemVersionsSource = getCache(CacheType.PHOTO_VERSIONS) as PhotoVersionsCache

    /**
     * The cast targets the interface itself rather than a concrete class; materials() does the
     * same.
     */
    override fun scenes(): PredefinedProjectSource = getCache(CacheType.PREDEFINED_PROJECT) as PredefinedProjectSource

    override fun boxes(): FurnitureVideoLinksSource = getCache(CacheType.FURNITURE_VIDEO_LINKS) as FurnitureVideoLinksCache

    override fun pictures(): StructuresSource = getCache(CacheType.STRUCTURES) as StructuresCache

    override fun zones(): ZonesSource = getCache(CacheType.ZONES) as ZoneRepository

    override fun zoneLinks(): ZoneLinksSource = getCache(CacheType.ZONE_LINKS) as ZoneLinksCache

    override fun categories(): CategoriesSource = getCache(CacheType.CATEGORIES) as CategoryTable

    override fun textures(): CollectionsSource = getCache(CacheType.COLLECTIONS) as CollectionTable

    override fun items(): FurnituresSource = getCache(CacheType.FURNITURES) as FurnituresCache

    override fun layouts(): AssemblyThemesSource = getCache(CacheType.ASSEMBLY_THEMES) as AssemblyThemesCache

    override fun frames(): AccessoryCategoriesSource = getCache(CacheType.SHADE_CATEGORIES) as ShadeCategoriesCache

    override fun lines(): ItemVersionsSource = getCache(CacheType.VIDEO_VERSIONS) as VideoVersionsCache

    override fun materials(): LangsSource = getCache(CacheType.LANGS) as LangsSource

    override fun tables(): DynamicFieldLinksSource = getCache(CacheType.DYNAMIC_FIELD_LINK) as DynamicFieldLinksCache

    override fun vectors(): AssemblyLocationsSource = getCache(CacheType.ASSEMBLY_LOCATIONS) as AssemblyLocationsCache

    override fun fabrics(): DocumentsSource = getCache(CacheType.DOCUMENTS) as DocumentRepository

    override fun shapes(): ThemeLinksSource = getCache(CacheType.THEME_LINKS) as DressingThemeLinksCache

    override fun options(): FurnitureVariantLinksSource = getCache(CacheType.FURNITURE_VARIANT_LINKS) as FurnitureVariantLinksCache

    override fun priceConfigurations(): PriceConfigurationsSource = getCache(CacheType.PRICE_CONFIGURATION) as PriceConfigurationRepository
    // endregion

    /**
     * Gets the list of ids contained in a cache for a given table
     *
     * @param tableName Name of the table to fetch
     * @return list of long values representing ids for the given table
     */
    fun loadIds(tableName: String): List<Long> =
        mutableListOf<Long>().also { idList ->
            val selectCommandBuilder = if (tableName == "documents") {
                // Documents are listed by internal_id and limited to the TALREREL internal type.
                // Every other table is listed by _id.
                QueryBuilder.obtain(20).apply {
                    select(tableName, false, "internal_id")
                    from(tableName)
                    whereEquals("documents", "internal_type", InternalType.TALREREL.value())
                }
            } else {
                QueryBuilder.obtain(20).apply {
                    select(tableName, false, "_id")
                    from(tableName)
                }
            }

            // The query has no ORDER BY, so ids come back in whatever order SQLite returns them.
            database!!.query(selectCommandBuilder, ColumnSchema.Type.LONG).use { cursorFields ->
                while (cursorFields.moveToNext()) {
                    // A NULL id makes the !! throw NullPointerException, and the list is not
                    // returned.
                    idList += cursorFields.getLongOrNull(0)!!
                }
            }
        }

    /**
     * Updates the data from API to cache
     *
     * @param includeAccessories Flag describing if we want to download all resources or only core data
     * @param target target to load
     * @param withProgress callback receiving the error if the update could not be submitted
     */
    fun updateQuietly(
        includeAccessories: Boolean,
        target: CacheType?,
        withProgress: Callback<Throwable>,
    ) = try {
        // Only exceptions thrown synchronously from submitUpdate reach the callback through this
        // catch.
        submitUpdate(includeAccessories, target)
    } catch (exception: Exception) {
        withProgress.call(exception)
    }

    /**
     * Describes the type of cache available
     */
    enum class CacheType(
        val endpoint: APIEndpoint,
        val creator: CacheDatabase.() -> BaseTable,
    ) {
        /**
         * Each entry pairs an API endpoint with a creator that runs as an extension on the owning
         * CacheDatabase; getCache invokes it once per type and instance. Entries with null pass no
         * DataLayerManager type to their table.
         */
        ACCESSORIES(APIEndpoint.ACCESSORIES, { AccessoriesCache(this, DataLayerManager.DataLayerType.ACCESSORIES) }),
        ACCESSORY_CATEGORIES(
            APIEndpoint.ACCESSORY_CATEGORIES,
            { AccessoryCategoriesCache(this, DataLayerManager.DataLayerType.ACCESSORY_CATEGORIES) },
        ),
        /**
         * DressingRepository backs six entries, each with a distinct trailing integer from 0 to 5;
         * because getCache keys by type, each entry gets its own instance.
         */
        ACCESSORY_CATEGORY_LINKS(
            APIEndpoint.ACCESSORY_CATEGORY_LINKS,
            { DressingRepository(this, null, 4) },
        ),
        ASSEMBLY_CONFIGURATIONS(
            APIEndpoint.ASSEMBLY_CONFIGURATIONS,
            { DressingRepository(this, null, 0) },
        ),
        /**
         * VideosCache backs ASSEMBLY_LINKS, ASSEMBLY_LOCATION_LINKS and VIDEOS with 0, 1 and 2.
         */
        ASSEMBLY_LINKS(APIEndpoint.ASSEMBLY_LINKS, { VideosCache(this, null, 0) }),
        ASSEMBLY_LOCATIONS(
            APIEndpoint.ASSEMBLY_LOCATIONS,
            { AssemblyLocationsCache(this, DataLayerManager.DataLayerType.ASSEMBLY_LOCATIONS) },
        ),
        ASSEMBLY_LOCATION_LINKS(
            APIEndpoint.ASSEMBLY_LOCATION_LINKS,
            { VideosCache(this, null, 1) },
        ),
        ASSEMBLY_THEMES(
            APIEndpoint.ASSEMBLY_THEMES,
            { AssemblyThemesCache(this, DataLayerManager.DataLayerType.ASSEMBLY_THEMES) },
        ),
        ASSEMBLY_THEME_LINKS(
            APIEndpoint.ASSEMBLY_THEME_LINKS,
            { AssemblyThemeLinksCache(this, DataLayerManager.DataLayerType.ASSEMBLY_THEME_LINKS) },
        ),
        CATALOGS(
            APIEndpoint.CATALOGS,
            { CatalogsCache(this, DataLayerManager.DataLayerType.CATALOGS) },
        ),
        /**
         * GenericCache backs CATALOG_CONFIGURATIONS, DRESSING_SHADE_LINKS, FURNITURE_VARIANTS and
         * TAG_LINKS with 0 to 3.
         */
        CATALOG_CONFIGURATIONS(
            APIEndpoint.CATALOG_CONFIGURATIONS,
            { GenericCache(this, null, 0) },
        ),
        CATALOG_LANG_LINKS(
            APIEndpoint.CATALOG_LANG_LINKS,
            { DressingRepository(this, null, 1) },
        ),
        CATEGORIES(
            APIEndpoint.CATEGORIES,
            { CategoryTable(this, DataLayerManager.DataLayerType.CATEGORIES) },
        ),
        CATEGORY_CAPTURE_LINK(
            APIEndpoint.CATEGORY_CAPTURES_LINKS,
            { DressingRepository(this, null, 2) },
        ),
        COLLECTIONS(
            APIEndpoint.COLLECTIONS,
            { CollectionTable(this, DataLayerManager.DataLayerType.COLLECTIONS) },
        ),
        COMPANIES(APIEndpoint.COMPANIES, { CompaniesCache(this, null) }),
        DOCUMENTS(APIEndpoint.DOCUMENTS, { DocumentRepository(this, DataLayerManager.DataLayerType.DOCUMENTS) }),
        DRESSING_CONFIGURATION(
            APIEndpoint.DRESSING_CONFIGURATION,
            { DressingRepository(this, null, 3) },
        ),
        DRESSING_SHADE_LINKS(
            APIEndpoint.DRESSING_SHADE_LINKS,
            { GenericCache(this, null, 1) },
        ),
        DYNAMIC_FIELD_LINK(
            APIEndpoint.DYNAMIC_FIELD_LINKS,
            { DynamicFieldLinksCache(this, DataLayerManager.DataLayerType.DYNAMIC_FIELD_LINKS) },
        ),
        FURNITURES(APIEndpoint.FURNITURES, { FurnituresCache(this, DataLayerManager.DataLayerType.FURNITURES) }),
        FURNITURE_VARIANTS(
            APIEndpoint.FURNITURE_VARIANTS,
            { GenericCache(this, null, 2) },
        ),
        FURNITURE_VARIANT_LINKS(
            APIEndpoint.FURNITURE_VARIANT_LINKS,
            { FurnitureVariantLinksCache(this, DataLayerManager.DataLayerType.FURNITURE_VARIANT_LINKS) },
        ),
        FURNITURE_VIDEO_LINKS(
            APIEndpoint.FURNITURE_VIDEO_LINKS,
            { FurnitureVideoLinksCache(this, DataLayerManager.DataLayerType.FURNITURE_VIDEO_LINKS) },
        ),
        HOMEPAGES(APIEndpoint.HOMEPAGES, { HomepagesCache(this, null) }),
        LANGS(APIEndpoint.LANGS, { LangsCache(this, DataLayerManager.DataLayerType.LANGS) }),
        LOCATION_OVERRIDES(
            APIEndpoint.LOCATION_OVERRIDES,
            { LocationOverridesCache(this, DataLayerManager.DataLayerType.TARGET_OVERRIDES) },
        ),
        OPTION(APIEndpoint.OPTIONS, { OptionsCache(this, DataLayerManager.DataLayerType.OPTIONS) }),
        OPTION_ITEM(APIEndpoint.OPTION_ITEM, { OptionItemsCache(this, DataLayerManager.DataLayerType.OPTION_ITEMS) }),
        /**
         * PHOTO_VERSIONS and VIDEO_VERSIONS share the ITEM_VERSIONS data layer type.
         */
        PHOTO_VERSIONS(
            APIEndpoint.PHOTO_VERSION,
            { PhotoVersionsCache(this, DataLayerManager.DataLayerType.ITEM_VERSIONS) },
        ),
        POIS(APIEndpoint.POIS, { PoiRepository(this, null) }),
        /**
         * PPOIS is built from FurnitureVariantsCache, while FURNITURE_VARIANTS itself uses
         * GenericCache.
         */
        PPOIS(APIEndpoint.PPOIS, { FurnitureVariantsCache(this, null) }),
        PREDEFINED_PROJECT(
            APIEndpoint.PREDEFINED_PROJECT,
            { PredefinedProjectCache(this, DataLayerManager.DataLayerType.PREDEFINED_PROJECT) },
        ),
        PRICE_CONFIGURATION(
            APIEndpoint.PRICE_CONFIGURATION,
            { PriceConfigurationRepository(this, DataLayerManager.DataLayerType.PRICE_CONFIGURATIONS) },
        ),
        PRICE_CONFIGURATION_LINK(
            APIEndpoint.PRICE_CONFIGURATION_LINK,
            { PriceConfigurationLinkRepository(this, DataLayerManager.DataLayerType.PRICE_CONFIGURATION_LINKS) },
        ),
        PRODUCT_SHEET_FIELD(
            APIEndpoint.PRODUCT_SHEET_FIELDS,
            { ProductSheetFieldRepository(this, DataLayerManager.DataLayerType.PRODUCT_SHEET_FIELDS) },
        ),
        SERVER_CAPTURES(
            APIEndpoint.SERVER_CAPTURES,
            { ServerCapturesCache(this, DataLayerManager.DataLayerType.SERVER_CAPTURES) },
        ),
        SHADES(APIEndpoint.SHADES, { ShadesCache(this, DataLayerManager.DataLayerType.SHADES) }),
        SHADE_CATEGORIES(
            APIEndpoint.SHADE_CATEGORIES,
            { ShadeCategoriesCache(this, DataLayerManager.DataLayerType.SHADE_CATEGORIES) },
        ),
        SHADE_CATEGORY_LINKS(
            APIEndpoint.SHADE_CATEGORY_LINKS,
            { DressingRepository(this, null, 5) },
        ),
        STRUCTURES(APIEndpoint.STRUCTURES, { StructuresCache(this, DataLayerManager.DataLayerType.STRUCTURES) }),
        TAGS(APIEndpoint.TAGS, { TagDao(this, null) }),
        TAG_LINKS(APIEndpoint.TAG_LINKS, { GenericCache(this, null, 3) }),
        THEMES(APIEndpoint.THEMES, { ThemesCache(this, DataLayerManager.DataLayerType.DRESSING_THEMES) }),
        THEME_LINKS(
            APIEndpoint.THEME_LINKS,
            { DressingThemeLinksCache(this, DataLayerManager.DataLayerType.DRESSING_THEME_LINKS) },
        ),
        TRENDS(APIEndpoint.TRENDS, { TrendsCache(this, null) }),
        USER_INFOS(APIEndpoint.USER_INFOS, { UserInfosCache(this, DataLayerManager.DataLayerType.USER_INFOS) }),
        VERSION(APIEndpoint.VERSION, { VersionCache(this, DataLayerManager.DataLayerType.VERSION) }),
        VIDEOS(APIEndpoint.VIDEOS, { VideosCache(this, null, 2) }),
        VIDEO_VERSIONS(
            APIEndpoint.VIDEO_VERSIONS,
            { VideoVersionsCache(this, DataLayerManager.DataLayerType.ITEM_VERSIONS) },
        ),
        ZONES(APIEndpoint.ZONES, { ZoneRepository(this, DataLayerManager.DataLayerType.ZONES) }),
        ZONE_LINKS(APIEndpoint.ZONE_LINKS, { ZoneLinksCache(this, DataLayerManager.DataLayerType.ZONE_LINKS) }),
        /**
         * As the last entry, this is the last table visited by createTables.
         */
        ZONE_OVERRIDES(
            APIEndpoint.ZONE_OVERRIDES,
            { ZoneOverridesCache(this, DataLayerManager.DataLayerType.TARGET_OVERRIDES) },
        ),
    }
}
