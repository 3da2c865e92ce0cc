/*
 * Implements one ThrowingFunction whose behaviour is picked by an integer kind fixed at
 * construction. Each public constructor pairs one argument type with one kind and stores that
 * argument as the target. apply switches on the kind, casts the target and the input to the types
 * that branch expects, and returns a plain value, a reactive stream or a TableRows row set. Many
 * branches turn one server JSON object into a TableRows with zero or one row for a database table.
 * Others build API services or URLs, queue downloads, decide retries, export CSV lines, or read
 * the temporary raw table to build category rows and queue furniture searches.
 */
package app.settings2

import android.content.Context
import app.analytics.AnalyticsEvents
import app.analytics.Analytics
import app.api.ApiEndpointInfo as ApiInfo
import app.api.ApiRegistry
import app.api.CacheDownloader
import app.api.CallFileSize
import app.api.JsonImportLogger
import app.api.PositiveSize
import app.database.query.ColumnSchema
import app.records.ContentRecord
import app.database.query.QueryBuilder
import app.records.ServerJson
import app.records.TableRows
import q7.ConfigurationStore as ConfiguratorState
import app.configuration.PartChooser
import app.configurator.PixmapReadyTask
import app.configurator.PoiInfoController
import app.configuration.ScreenshotController
import app.csv.CsvLines
import app.database.tables.AdvancedSettingsKey
import app.database.tables.ArOnRoomKey
import app.database.tables.BaseTable
import app.database.tables.CartKey
import app.database.tables.DisplayProjectsGetter
import app.database.tables.DisplaySecondaryButtonGetter
import app.database.tables.DisplayedMarkerUrlKey
import app.database.tables.DocumentRepository
import app.database.tables.DressingRepository
import app.database.tables.DynamicFieldLinksCache
import app.database.tables.GenericCache
import app.database.tables.I3dbKey
import app.database.tables.InteractiveMenuKey
import app.database.tables.LinkTable
import app.database.tables.MainCategoriesKey
import app.database.tables.MarkerUrlKey
import app.database.tables.MultimeubleKey
import app.database.tables.MultimeubleWithoutRoomKey
import app.database.tables.PoiHidingKey
import app.database.tables.PoiRepository
import app.database.tables.PoicKey
import app.database.tables.PoiiKey
import app.database.tables.PriceConfigurationLinkRepository
import app.database.tables.PriceConfigurationRepository
import app.database.tables.PrimaryButtonKey
import app.database.tables.ProAppKey
import app.database.tables.ProductSheetFieldRepository
import app.database.tables.ShadeRangeKey
import app.database.tables.UserCapturesKey
import app.database.tables.VersionCache
import app.database.tables.VideoUrlKey
import app.database.tables.WebLink3dKey
import app.database.tables.WipKey
import app.database.tables.ZoneLinksCache
import app.database.tables.ZoneRepository
import datalayer.DataLayerManager
import app.datalayer.DataLayers
import app.database.DatabaseService as RawDatabase
import app.datalayer.core.DataLayer
import database.DatabaseManager
import exceptions.InvalidDataException as MissingDataException
import app.errors2.MessageException
import app.export.CatalogExporter
import app.export.ThemesExport
import app.files.DirectoryPaths
import app.functions.MergedMappers
import app.functions.diff.DiffFunctions
import app.graphics.TextureData
import app.http.HttpClients
import app.http.TokenInterceptor
import app.network.CallFunction
import app.poi.PoiEvents
import io.reactivex.rxjava3.core.BackpressureStrategy as BackpressureMode
import io.reactivex.rxjava3.core.Flowable as EventStream
import io.reactivex.rxjava3.core.Observable as MaybeValue
import dh.n_2 as ThrowingFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import app.resources.ResourceStrings
import app.search.SearchRequestBuilder
import w7.ResultHolder as SyncStep
import app.sync.removal.RemovalSource
import app.configuration2.Downloader as DownloadTask
import app.tasks.Pixmaps
import app.tasks.ResponseMappers
import app.configuration2.RetryHandler as RetryObservable
import app.configuration2.Configurator as StateChecker
import app.util.Pair as MutablePair
import app.util.PhotoScalePolicy
import app.util.TextUtils
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.android.api.ApiServiceProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.APIHeader
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.enums.documents.FileableType
import com.talrerel.osmose.core.model.enums.documents.InternalType
import com.talrerel.osmose.core.model.enums.fields.FieldSearchType
import com.talrerel.osmose.core.model.enums.fields.FieldType
import com.talrerel.osmose.core.model.enums.fields.FieldableType
import com.talrerel.osmose.core.model.enums.prices.Application
import com.talrerel.osmose.core.model.enums.prices.ConfigurableType
import com.talrerel.osmose.core.model.enums.prices.Variable
import com.talrerel.osmose.core.model.exceptions.BadVersionException
import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.BaseTheme
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Removable
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.Zone
import java.math.BigDecimal
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Single function object whose behaviour is chosen by [kind]; [target] holds the value captured
 * by the selected behaviour.
 */
@Suppress("UNCHECKED_CAST")
class DispatchFunction private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : ThrowingFunction<Any?, Any?> {

    /**
     * Each constructor fixes the kind from the static type of its argument, so overload resolution
     * picks the behaviour. For example, a String always gives kind 5 (category lookup by
     * reference) and a Map gives kind 3 (quote request). Kinds 0 to 28 each have a case in apply,
     * and kind 29 reaches the else branch.
     */
    constructor(context: Context) : this(4, context)

    constructor(screenshotController: ScreenshotController) : this(10, screenshotController)

    constructor(poiInfoController: PoiInfoController) : this(8, poiInfoController)

    constructor(info: PartChooser.PartLoadingInfo) : this(9, info)

    constructor(pair: MutablePair<*, *>) : this(15, pair)

    constructor(mode: ApiServiceProvider.Mode) : this(1, mode)

    constructor(exporter: CatalogExporter) : this(11, exporter)

    constructor(categoryRef: String) : this(5, categoryRef)

    constructor(quote: Map<*, *>) : this(3, quote)

    constructor(chooserController: ChooserController) : this(0, chooserController)

    constructor(state: ConfiguratorState) : this(13, state)

    constructor(downloadCallback: DownloadTask.Listener) : this(14, downloadCallback)

    /**
     * Kind 17 keeps this RetryObservable as its target, so its attempts counter carries over from
     * one error to the next.
     */
    constructor(retryObservable: RetryObservable) : this(17, retryObservable)

    constructor(apiInfo: ApiInfo) : this(2, apiInfo)

    constructor(cacheDownloader: CacheDownloader) : this(6, cacheDownloader)

    constructor(syncStep: SyncStep) : this(16, syncStep)

    /**
     * Kind 29 has no case of its own in apply; it falls through to the else branch, which reads
     * the temporary raw table through this database.
     */
    constructor(database: RawDatabase) : this(29, database)

    constructor(dressingRepository: DressingRepository) : this(19, dressingRepository)

    constructor(versionCache: VersionCache) : this(26, versionCache)

    constructor(zoneRepository: ZoneRepository) : this(27, zoneRepository)

    constructor(zoneLinksCache: ZoneLinksCache) : this(28, zoneLinksCache)

    constructor(linkTable: LinkTable) : this(20, linkTable)

    /**
     * Takes the same LinkTable as the one-argument constructor but selects kind 25, so apply
     * writes tag link rows instead of dressing, zone and shade link rows. Only the LinkTable is
     * kept as the target.
     */
    constructor(linkTable: LinkTable, marker: com.bumptech.glide.k_2?) : this(25, linkTable)

    /**
     * Kind 7 removes the ids listed in the input from this cache's table, and from its dependent
     * tables when it declares any.
     */
    constructor(cache: GenericCache) : this(7, cache)

    constructor(documentRepository: DocumentRepository) : this(18, documentRepository)

    constructor(dynamicFieldLinksCache: DynamicFieldLinksCache) : this(21, dynamicFieldLinksCache)

    constructor(priceConfigurationRepository: PriceConfigurationRepository) : this(22, priceConfigurationRepository)

    constructor(priceConfigurationLinkRepository: PriceConfigurationLinkRepository) : this(23, priceConfigurationLinkRepository)

    constructor(productSheetFieldRepository: ProductSheetFieldRepository) : this(24, productSheetFieldRepository)

    constructor(eventAction: AnalyticsEvents.Action) : this(12, eventAction)

    /**
     * Maps one zone JSON object to a row for the zones table. Translated fields such as name,
     * guidance and position come from the translations view of the object, not from its top level.
     */
    private fun zoneRows(input: Any?): Any? {
        val zone = input as ServerJson
        val row = ContentRecord()
        val rows = ArrayList<ContentRecord>()
        val translations = with(BaseTable) { zone.fromTranslations() }
        row.putLong("_id", zone.asLongOrNull("id"))
        // The translated name is copied into the row's name column and also yields the
        // config_target text, which is cleaned segment by segment below.
        val configTarget = SettingsStringUtil.transferStringValue(translations, "name", row, "name", "config_target")
        // Splits on '|', normalizes each segment and joins them back, so "A|B" becomes
        // normalize("A")|normalize("B"). A null target stays null, while a segment that normalizes
        // to null throws from the !! operator.
        val normalizedTarget = configTarget?.split('|')?.joinToString("|") { BaseTable.normalize(it)!! }
        row.putString("config_target", normalizedTarget)
        row.putString("guidance", translations.getStringOrNull("guidance"))
        // material_ids is stored as one string, built by Zone.materialIdsToString from the JSON
        // list.
        row.putString("material_ids", Zone.materialIdsToString(zone.asList("material_ids")))
        row.putDouble("position", translations.getDouble("position"))
        row.putInt("rotation_increment", zone.asIntOrNull("rotation_increment"))
        // is_visible_in_recap is passed true as its default and is written under the short column
        // name v_in_r.
        BooleanSettingUtil.putBooleanSetting(zone, "is_visible_in_recap", true, row, "v_in_r")
        // Returns the single row wrapped for the zones table by ModelListUtil.
        return ModelListUtil.addAndWrap(rows, row, "zones", rows)
    }

    /** Base URL of the second catalogue's platform: the HBM_BASE_URL preference, else its own host. */
    private fun hbmBaseUrl(): String =
        preferences.AppPreferences.preferences.getString("HBM_BASE_URL", null) ?: "https://platform.by.me/"

    /** Builds category and picto rows from the temporary raw data and queues the furniture searches. */
    private fun homeByMeCategoryRows(input: Any?): Any? {
        // The target of kind 29 is the raw database. The input is the catalog JSON, whose
        // catalog.category object maps name keys to display names.
        val database = target as RawDatabase
        val json = input as ServerJson
        val tables = ArrayList<TableRows>()
        // Each nested object is wrapped with the flag false. A key missing from categoryNames
        // makes the name lookup below fall back to the key itself.
        val categoryNames = ServerJson(ServerJson(json.getObject("catalog"), false).getObject("category"), false)
        val categories = ArrayList<ContentRecord>()
        val documents = ArrayList<ContentRecord>()
        // Selects all eleven raw columns from every TempRawData row, with no filter. The column
        // order here must match both the type array below and the index reads in the loop.
        val query = QueryBuilder.withCapacity(160)
        query.select("TempRawData", false, "raw_long_1", "raw_long_2", "raw_long_3", "raw_long_4", "raw_string_1",
                "raw_string_2", "raw_string_3", "raw_string_4", "raw_string_5", "raw_boolean_1", "raw_boolean_2")
        query.from("TempRawData")
        val sql = query.toString()
        // One ColumnSchema type per selected column, in the same order: four longs, then five
        // strings, then two booleans.
        val columnTypes = arrayOf(
            ColumnSchema.Type.LONG,
            ColumnSchema.Type.LONG,
            ColumnSchema.Type.LONG,
            ColumnSchema.Type.LONG,
            ColumnSchema.Type.STRING,
            ColumnSchema.Type.STRING,
            ColumnSchema.Type.STRING,
            ColumnSchema.Type.STRING,
            ColumnSchema.Type.STRING,
            ColumnSchema.Type.BOOLEAN,
            ColumnSchema.Type.BOOLEAN
        )
        // use closes the cursor even if a row throws. API calls are collected inside this block
        // and added to the queue only after every row has been read.
        database.query(sql, columnTypes).use { cursor ->
            val calls = ArrayList<ApiCall>()
            while (cursor.moveToNext()) {
                val row = ContentRecord()
                // Column map for the reads below: 0 id, 1 parent id, 2 catalog id, 3 position, 4
                // search template, 5 search keys, 6 reference, 7 name key, 8 picto, 9 main
                // category flag, 10 has furnitures flag.
                val nameKey = cursor.getString(7)
                val name = categoryNames.getStringOrDefault(nameKey, nameKey)
                val searchTemplate = cursor.getStringOrNull(4)
                val searchKeys = cursor.getStringOrNull(5)
                val hasFurnitures = cursor.getBoolean(10)
                val reference = cursor.getStringOrNull(6)
                val picto = cursor.getStringOrNull(8)
                // The id column must be non-null; a row without one throws and stops the whole
                // read.
                val categoryId: Long = cursor.getLongOrNull(0)!!
                row.putLong("_id", categoryId)
                row.putLong("parent_id", cursor.getLongOrNull(1))
                row.putString("name", name)
                row.putString("reference", reference)
                row.putBoolean("has_furnitures", hasFurnitures)
                row.putBoolean("has_captures", false)
                row.putBoolean("main_category", cursor.getBoolean(9))
                row.putLong("catalog_id", cursor.getLongOrNull(2))
                row.putLong("position", cursor.getLong(3))
                // short_name is the name passed through TextUtils.ellipsize with a length of 10
                // and the model's ellipsis symbol.
                row.putString("short_name",
                        TextUtils.ellipsize(name, Model.instance().text(Strings.ELLIPSIZE_SYMBOL), 10, false)
                        .toString())
                // Every row from this source gets the same fixed presentation values: no subtitle,
                // fit-center photos, no parametric entry point and the default child ordering.
                row.putString("subtitle", null)
                row.putString("photo_style", PhotoScalePolicy.FIT_CENTER.serverValue())
                row.putString("parametric_entry_point", ParametricEntryPoint.NONE.serverValue())
                row.putString("children_order", SortingOrder.DEFAULT.serverValue())
                categories.add(row)
                // A picto name produces one photo document for the category, pointing at an SVG
                // under the base URL's pictos path. Rows without a picto get no document.
                if (picto != null) {
                    val document = ContentRecord()
                    document.putLong("internal_id", categoryId)
                    document.putString("internal_type", InternalType.HOME_BY_ME.value())
                    document.putString("url", hbmBaseUrl() + "assets/images/pictos/" + picto + ".svg")
                    // Size is the fixed value 2000 and position is null for these documents.
                    document.putLong("size", 2000L)
                    document.putLong("position", null)
                    document.putString("file_type", "photo")
                    document.putLong("fileable_id", categoryId)
                    document.putString("fileable_type", "category")
                    document.putString("directory", DirectoryPaths.of("photo", "category", categoryId))
                    document.putBoolean("downloaded", false)
                    document.putBoolean("ignored", false)
                    // The modification time is the time of this import, not a server date.
                    document.putLong("last_modification", System.currentTimeMillis())
                    documents.add(document)
                }
                // Searches are built only for categories that hold furnitures and have search
                // keys. One header map is shared by every call built for the row.
                if (hasFurnitures && searchKeys != null) {
                    val headers: MutableMap<String, APIHeader> = LinkedHashMap()
                    headers["Content-Type"] = APIHeader.APPLICATION_JSON
                    headers["timestamp"] = APIHeader.TIMESTAMP_UNIX_GMT
                    // The keys hold several searches separated by ':', each with values separated
                    // by ';', and trailing empty parts are dropped. For example, "a;b:c;d:" gives
                    // two searches with values [a, b] and [c, d]. Each search fills the template
                    // into one POST body.
                    val searches = Regex(":").split(searchKeys, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (search in searches) {
                        val values = Regex(";").split(search, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val body = SearchRequestBuilder.build(searchTemplate, *values)
                        val call = ApiCall(ApiType.HBM_FURNITURES, ApiCallMode.POST,
                                hbmBaseUrl() + "3/search?languageID=1", null, headers, body, null)
                        // The category id is put in the call payload under CATEGORY_KEY, so each
                        // call carries the category it was built for.
                        call.payload["CATEGORY_KEY"] = categoryId
                        calls.add(call)
                    }
                }
            }
            // Calls are queued under the FURNITURES endpoint in build order, and only the last one
            // gets true as the third argument. With three calls the flags are false, false, true;
            // with no calls, nothing is queued.
            val lastIndex = calls.size - 1
            for (index in calls.indices) {
                DatabaseManager.instance()!!.apiQueue.add(APIEndpoint.FURNITURES, calls[index], index == lastIndex)
            }
        }
        // Emits two row sets as a Flowable, categories first and then documents.
        tables.add(TableRows("categories", categories))
        tables.add(TableRows("documents", documents))
        return EventStream.fromIterable(tables)
    }

    /**
     * Dispatches on kind. Every branch casts target and input to the types that kind expects, so
     * another input type ends in a ClassCastException. Kind 26 throws the declared
     * BadVersionException.
     */
    @Throws(BadVersionException::class)
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val controller = target as ChooserController
                val chooserData = input as PartChooser.SectionsConfiguration
                // The search bar is disabled first. It is turned back on only when the part
                // chooser search resource flag is set and at least one section is filterable, and
                // then the current mode is displayed with the new data.
                controller.state().searchBar.enabled = false
                controller.chooserData = chooserData
                // The controller must have an activity here, because the resource flag is read
                // from it.
                val activity = controller.activity!!
                if (activity.resources.getBoolean(R.bool.enable_part_chooser_search)) {
                    if (chooserData.sections.any { it.isFilterable() }) {
                        controller.state().searchBar.enabled = true
                    }
                }
                controller.display(controller.currentMode())
            }
            // Kind 1 turns an auth token into an ApiService for the captured mode, reusing one
            // shared OkHttpClient for as long as the token stays the same.
            1 -> {
                val mode = target as ApiServiceProvider.Mode
                val token = input as String
                val services = ApiServiceProvider.SERVICES
                val retrofitBuilder = ApiServiceProvider.RETROFIT_BUILDER
                val tokenClient = HttpClients.TOKEN_HTTP_CLIENT
                // The client is rebuilt only when the token changed
                if (tokenClient.first == null || tokenClient.first != token || tokenClient.second == null) {
                    // All three timeouts are 60000 ms, that is 60 seconds.
                    val clientBuilder = OkHttpClient.Builder()
                        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                        .readTimeout(60000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                    // Clearing first leaves the token interceptor as the only interceptor on the
                    // new client.
                    clientBuilder.interceptors().clear()
                    clientBuilder.addInterceptor(TokenInterceptor(token))
                    // The cached pair is updated client first, then token; later calls with the
                    // same token skip the rebuild.
                    tokenClient.second = clientBuilder.build()
                    tokenClient.first = token
                }
                // A Retrofit service is created on every call, even when the client is reused. It
                // is stored in the shared SERVICES map under the mode and returned from that map.
                val service = retrofitBuilder.client(tokenClient.second as OkHttpClient).build()
                    .create(ApiService::class.java)
                services[mode] = service
                services[mode]
            }
            // Kind 2 requests the objects diff of the captured endpoint since the input date,
            // which is a Long, together with the application id text.
            2 -> {
                val apiInfo = target as ApiInfo
                val date = input as Long
                val call = apiInfo.endpoint.diffCall(Model.instance().text(Strings.APPLICATION_ID), date)!!
                // Uses the DIRECT service and runs on the IO scheduler, mapping the response body
                // through DiffFunctions.OBJECTS. Failures are retried as decided by a
                // RetryObservable labelled with the endpoint name.
                ApiServiceProvider.service(ApiServiceProvider.Mode.DIRECT)
                    .flatMapPublisher(CallFunction(call, 2))
                    .compose(ResponseMappers.BodyMapper())
                    .map(DiffFunctions.OBJECTS)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(RetryObservable("Getting objects diff for " + apiInfo.name, false))
            }
            // Kind 3 posts the captured quote map through the given service, to the direct call
            // URL registered for the QUOTE_CONNECTOR endpoint.
            3 -> {
                val quote = target as Map<String, Any>
                val service = input as ApiService
                val url = ApiRegistry.infoFor(APIEndpoint.QUOTE_CONNECTOR).directCall()!!.url
                service.quote(url, quote)
            }
            // Kind 4 reads a project creation response and returns the URL that opens the created
            // project.
            4 -> {
                val context = target as Context
                val serviceResult = input as Map<String, *>
                val json = ServerJson(serviceResult, true)
                // A false success flag fails with the server message and error code, using
                // placeholder texts when either is absent.
                if (!json.asBoolean("success")) {
                    val message = json.asStringOrNull("message") ?: "No error message"
                    val errorCode = json.asLongOrNull("errorCode")?.toString() ?: "No error code"
                    throw IllegalArgumentException("Spi project creation failed. Error message: \"" + message
                            + "\", error code: \"" + errorCode + "\"")
                }
                // The project id is required even on success. The result is the SPI_BASE_URL
                // preference, or the spi_base_url resource when that preference is unset. It is
                // followed by the openProject query with the client id resource, the current API
                // token and the project id.
                val projectId = json.asStringOrNull("projectID")
                    ?: throw IllegalArgumentException("Spi project id cannot be null")
                (preferences.AppPreferences.preferences.getString("SPI_BASE_URL", null) ?: ResourceStrings.get(context, R.string.spi_base_url)) +
                        "?mode=openProject&authClientId=" +
                        ResourceStrings.get(context, R.string.spi_client_id) +
                        "&authToken=" + ApiServiceProvider.token() + "&projectID=" + projectId
            }
            // Kind 5 looks up a category by the captured reference. It returns the first match,
            // read into temp data, or null when there is none; the cursor is closed either way.
            5 -> {
                val categoryRef = target as String
                val categoryDao = DatabaseManager.categories()
                categoryDao.queries().find(reference = categoryRef).use { cursor ->
                    if (cursor.moveToNext()) {
                        categoryDao.read(cursor, Category.CategoryTempData(), null, true)
                    } else {
                        null
                    }
                }
            }
            6 -> {
                val jsonData = input as List<ServerJson>
                // Kind 6 groups the file URLs listed in the input JSON objects by endpoint,
                // keeping the order in which endpoints are first seen.
                val filesByEndpoint = LinkedHashMap<APIEndpoint, MutableList<MutablePair<String, Long>>>()
                for (json in jsonData) {
                    // The endpoint name must be present. Names that APIEndpoint.from does not
                    // recognise give null and are skipped without error.
                    val endpoint = APIEndpoint.from(json.asStringOrNull("endpoint")!!)
                    if (endpoint != null) {
                        val files = filesByEndpoint.getOrPut(endpoint) { ArrayList() }
                        // Every recognised entry must carry file_url, or the whole import fails.
                        val url = json.asStringOrNull("file_url")
                            ?: throw IllegalArgumentException("Cannot find file_url in json api")
                        // Sizes below 10240 are raised to 10240: a file_size of 500 becomes 10240,
                        // while 20000 stays 20000.
                        val size = maxOf(json.asLong("file_size"), 10240L)
                        files.add(MutablePair(url, size))
                    }
                }
                // Every endpoint marked required must have at least one file. Otherwise the import
                // fails with MissingDataException before any call list is changed.
                for (endpoint in CacheDownloader.endpoints()) {
                    if (endpoint.isRequired && !filesByEndpoint.containsKey(endpoint)) {
                        throw MissingDataException("No data for " + endpoint.apiName + " in server jsons.")
                    }
                }
                for ((endpoint, files) in filesByEndpoint) {
                    val info = CacheDownloader.infoOf(endpoint)
                    // Each listed endpoint's call list is replaced, not appended to, so repeated
                    // runs do not pile up calls. Endpoints absent from the input keep their
                    // previous calls.
                    info.calls.clear()
                    for (file in files) {
                        info.calls.add(ApiCall(ApiType.TALREREL, ApiCallMode.GET, file.first, file.second,
                                null, null, null))
                    }
                    files.asSequence().map(CallFileSize).filter(PositiveSize).toList()
                }
                // Marks and flushes the import log, and the branch then returns Unit.
                JsonImportLogger.mark("Handle jsons")
                JsonImportLogger.flush()
                Unit
            }
            // Kind 7 removes the rows whose ids are listed under ids in the input. The ids arrive
            // as BigDecimal numbers and are converted to longs; a missing list means no ids.
            7 -> {
                val cache = target as GenericCache
                val json = input as ServerJson
                val rawIds = json.values["ids"] as List<BigDecimal>? ?: emptyList()
                val removable = Removable(rawIds.map { it.toLong() })
                val dataLayer = DataLayers.current()
                // Dependent tables are handled only when the cache declares some. Through
                // concatWith, their removal stream runs before the removal from the cache's own
                // table.
                val dependentRemoval = if (cache.dependentTables().isNotEmpty()) {
                    EventStream.create(RemovalSource(removable, cache, dataLayer), BackpressureMode.BUFFER)
                } else {
                    null
                }
                val deletions = EventStream.fromCallable(cache.deleteRows(removable.ids))
                val removals = dependentRemoval?.concatWith(
                    EventStream.create(RemovalSource(removable.ids, cache.tableName(), dataLayer), BackpressureMode.BUFFER)
                ) ?: EventStream.create(RemovalSource(removable.ids, cache.tableName(), dataLayer), BackpressureMode.BUFFER)
                // The in-memory cache is cleared while the stream is being assembled, before any
                // removal stream is subscribed.
                cache.clearMemoryCache()
                // switchIfEmpty emits 0 when the removals produce nothing. Deletion counts are
                // merged in and reduced from a seed of 0, then the value is dropped, so callers
                // only see completion or an error.
                removals.switchIfEmpty(EventStream.just(0L))
                    .mergeWith(deletions.map(MergedMappers.DELETED_COUNT))
                    .reduce(0L, com.google.android.exoplayer2.s_2.E)
                    .ignoreElement()
            }
            // Kind 8 streams POI data for the input's info POI id, within the catalog of the
            // configuration returned for 0L. When there is no such configuration, it returns an
            // empty stream.
            8 -> {
                val controller = target as PoiInfoController
                val poiiData = input as PoiEvents.PoiiData
                val configuration = controller.host.state.configurationAt(0L)
                if (configuration != null) {
                    val poiRepository = DataLayerManager.instance()!!.registry.table(DataLayer.Type.POIS) as PoiRepository
                    val id = configuration.requireCatalog().id
                    val poiId = poiiData.infoPoiID
                    // The stream is created with the BUFFER backpressure strategy and subscribed
                    // on the IO scheduler.
                    EventStream.create(com.google.android.exoplayer2.analytics.g_2(poiRepository, id, poiId),
                            BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                } else {
                    EventStream.empty()
                }
            }
            // Kind 9 wraps the input sections into an ACCESSORIES sections configuration for the
            // captured loading info. The list is cast to a mutable list of PartSection.
            9 -> {
                val info = target as PartChooser.PartLoadingInfo
                val chooserSections = input as List<*>
                PartChooser.SectionsConfiguration[PartChooser.ConfigurationType.ACCESSORIES, info, chooserSections as MutableList<PartChooser.PartSection>]
            }
            // Kind 10 wraps the pixel data in a holder and hands a PixmapReadyTask for it to the
            // controller through runOp. It returns that same holder.
            10 -> {
                val controller = target as ScreenshotController
                val pixmap = input as TextureData.PixelData
                val holder = Pixmaps.Holder(pixmap)
                controller.runOp { PixmapReadyTask(controller, holder).run() }
                holder
            }
            // Kind 11 appends one CSV line to the themes export when the configuration has
            // furniture and a theme. It returns true in every case.
            11 -> {
                val exporter = target as CatalogExporter
                val configuration = input as Configuration
                if (configuration.hasFurniture()) {
                    val furniture = configuration.furniture()
                    val stream = exporter.openStream(ThemesExport)
                    val theme: BaseTheme? = configuration.themeInstance().theme() as Theme?
                    if (theme != null) {
                        // Only a photo attached to the theme itself is exported
                        val photoUrl = theme.photo()?.asDocument()
                            ?.takeIf { it.fileableType() == "theme" }
                            ?.url() ?: ""
                        // Cell order: internal reference, reference, furniture id, configuration
                        // name, theme id, theme name, photo URL. Absent texts become empty
                        // strings.
                        val cells = listOf(
                            furniture.internalReference() ?: "",
                            furniture.reference(false, true, false) ?: "",
                            configuration.furniture().id().toString(),
                            configuration.name() ?: "",
                            theme.id().toString(),
                            theme.name() ?: "",
                            photoUrl
                        )
                        if (cells.isNotEmpty()) {
                            stream.append(CsvLines.join(cells))
                        }
                    }
                }
                true
            }
            // Kind 12 reports the captured action for the input furniture to the analytics events
            // and returns Unit.
            12 -> {
                val eventAction = target as AnalyticsEvents.Action
                val furniture = input as Furniture
                Analytics.events().onFurnitureAction(eventAction, furniture)
                Unit
            }
            // Kind 13 maps a state check result to an Observable. VALID emits the captured state
            // and NO_MODEL_ERROR fails with a MessageException holding the no-model text. Any
            // other result, null included, fails with a RuntimeException holding the generic error
            // text.
            13 -> {
                val state = target as ConfiguratorState
                when (input as StateChecker.StateValidity?) {
                    StateChecker.StateValidity.VALID -> MaybeValue.just(state)
                    StateChecker.StateValidity.NO_MODEL_ERROR ->
                        MaybeValue.error(MessageException(Model.instance().text(Strings.ERROR_NO_MODEL), 4))
                    else -> MaybeValue.error(RuntimeException(Model.instance().text(Strings.ERROR_GENERIC)))
                }
            }
            // Kind 14 submits a retry task for the input download, with the captured listener and
            // false as its third argument, to the shared download executor. It returns the
            // resulting Future.
            14 -> {
                val downloadCallback = target as DownloadTask.Listener
                val task = input as DownloadTask
                val executor = DownloadTask.executor
                executor.submit(DownloadTask.RetryTask(task, downloadCallback, false)) as Future<*>
            }
            // Kinds 15 and 16 return the captured object and never read the input.
            15 -> target as MutablePair<*, *>
            16 -> target as SyncStep
            // Kind 17 decides what follows one error. The attempt counter on the captured
            // RetryObservable is raised before classifying, so the first error is classified as
            // attempt 1.
            17 -> {
                val retry = target as RetryObservable
                val errorNotification = input as Throwable
                retry.attempts++
                val decision = RetryObservable.classify(errorNotification, retry.debug, retry.attempts)
                // ERROR fails with the classified throwable and SILENCE completes with no item.
                // RETRY waits retryDelayMs while attempts stays below maxRetries. With maxRetries
                // 3, errors 1 and 2 wait and retry, and error 3 fails.
                when (decision.first as RetryObservable.ErrorAction?) {
                    RetryObservable.ErrorAction.ERROR -> EventStream.error(decision.second as Throwable)
                    RetryObservable.ErrorAction.SILENCE -> EventStream.empty()
                    RetryObservable.ErrorAction.RETRY -> {
                        if (retry.attempts < retry.maxRetries) {
                            System.err.println("RetryObservable : Retry " + retry.attempts + " in " + retry.retryDelayMs
                                    + "ms (" + retry.logValue + ")")
                            System.err.println("RetryObservable : Will print stacktrace of retry cause :")
                            (decision.second as Throwable).printStackTrace()
                            // The timer emits once after the delay. When this stream comes from a
                            // retryWhen handler, that emission is what triggers the next
                            // subscription.
                            EventStream.timer(retry.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                        } else {
                            EventStream.error(decision.second as Throwable)
                        }
                    }
                    else -> {
                        // Actions not listed above, null included, follow the same attempt limit
                        // and delay as RETRY.
                        if (retry.attempts < retry.maxRetries) {
                            System.err.println("RetryObservable : Retry " + retry.attempts + " in " + retry.retryDelayMs
                                    + "ms (" + retry.logValue + ")")
                            System.err.println("RetryObservable : Will print stacktrace of retry cause :")
                            (decision.second as Throwable).printStackTrace()
                            EventStream.timer(retry.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                        } else {
                            EventStream.error(decision.second as Throwable)
                        }
                    }
                }
            }
            // Kind 18 maps one document JSON to a documents row. A type or fileable type that the
            // enums reject gives an empty row set instead of an error.
            18 -> {
                val document = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                val fileType: String
                val fileableType: String
                try {
                    fileType = FileType.safeFromValue(document.asStringOrNull("type"))
                    fileableType = FileableType.safeFromValue(document.asStringOrNull("fileable_type"))
                    // Markerset documents are dropped when the ModelConfiguration flag checked
                    // here is false.
                    if (!ModelConfiguration.isVuforiaDataNeeded && fileableType == "markerset") {
                        return TableRows("documents", emptyList<ContentRecord>())
                    }
                } catch (e: IllegalArgumentException) {
                    return TableRows("documents", emptyList<ContentRecord>())
                }
                // fileable_id is required; its absence throws.
                val fileableId: Long = document.asLongOrNull("fileable_id")!!
                row.putLong("internal_id", document.asLongOrNull("id"))
                row.putString("internal_type", InternalType.TALREREL.value())
                val versionDao = DatabaseManager.versions()
                var url: String?
                var size: Long?
                if (Document.useCompressedFile(ModelConfiguration.isI3DBEnabled && versionDao.requireVersion().enableI3dbVersion,
                        fileType, fileableType)) {
                    url = document.asStringOrNull("file_url_i3db")
                    size = document.asLongOrNull("file_size_i3db")
                } else {
                    size = null
                    url = null
                }
                // If no i3db URL was chosen, or it is missing, the plain file URL and its size are
                // used. URL and size therefore always come from the same source.
                if (url == null) {
                    url = document.asStringOrNull("file_url")
                    size = document.asLongOrNull("file_size")
                }
                row.putString("url", url)
                row.putLong("size", size)
                row.putLong("position", document.asLongOrNull("position"))
                row.putString("file_type", fileType)
                row.putLong("fileable_id", fileableId)
                row.putString("fileable_type", fileableType)
                // The local directory is derived from file type, fileable type and fileable id.
                row.putString("directory", DirectoryPaths.of(fileType, fileableType, fileableId))
                row.putBoolean("downloaded", false)
                row.putBoolean("ignored", false)
                // updated_at becomes the modification time. New rows start as not downloaded and
                // not ignored.
                row.putLong("last_modification", document.asLong("updated_at"))
                rows.add(row)
                TableRows("documents", rows)
            }
            // Kind 19 maps one dressing-zone link JSON to a row for the repository's own table,
            // writing through the typed long and boolean maps.
            19 -> {
                val repository = target as DressingRepository
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>(6)
                row.longs["_id"] = json.asLongOrNull("id")
                row.longs["dressing_id"] = json.asLongOrNull("dressing_id")
                row.longs["zone_id"] = json.asLongOrNull("zone_id")
                row.booleans["override"] = json.asBoolean("override")
                row.booleans["filterable"] = json.asBoolean("filterable")
                row.booleans["auto_apply_everywhere"] = json.asBoolean("auto_apply_everywhere")
                row.booleans["auto_add"] = json.asBoolean("auto_add")
                // master_target and link_to_similar_targets default to true when absent and are
                // stored under the short names m_t and l_t_s_t. The other flags are read with
                // asBoolean.
                row.booleans["m_t"] = json.asBooleanOr("master_target", true)
                row.booleans["l_t_s_t"] = json.asBooleanOr("link_to_similar_targets", true)
                rows.add(row)
                TableRows(repository.tableName(), rows)
            }
            // Kind 20 maps a link JSON to one row holding id, dressing id, zone id and shade id,
            // any of which may be null, for the link table's own name.
            20 -> {
                val linkTable = target as LinkTable
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                row.longs["_id"] = json.asLongOrNull("id")
                row.longs["dressing_id"] = json.asLongOrNull("dressing_id")
                row.longs["zone_id"] = json.asLongOrNull("zone_id")
                row.longs["shade_id"] = json.asLongOrNull("shade_id")
                rows.add(row)
                TableRows(linkTable.tableName(), rows)
            }
            // Kind 21 maps a dynamic field link; an unknown fieldable_type yields an empty row
            // set.
            21 -> {
                val json = input as ServerJson
                val type: FieldableType
                try {
                    type = FieldableType.safeFromValue(json.asStringOrEmpty("fieldable_type"))
                } catch (e: IllegalArgumentException) {
                    return TableRows("dynamic_field_link", emptyList<ContentRecord>())
                }
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                // Translations are read with the default catalog forced when the JSON has no
                // catalog_id.
                val translations = with(BaseTable) { json.fromTranslations(forcedDefaultCatalog = json.asLongOrNull("catalog_id") == null) }
                row.putLong("_id", json.asLongOrNull("id"))
                row.putLong("fieldable_id", json.asLongOrNull("fieldable_id"))
                // The parsed enum is written back through serverValue, not as the raw text that
                // was read.
                row.putString("fieldable_type", type.serverValue())
                row.putLong("product_sheet_field_id", json.asLongOrNull("product_sheet_field_id"))
                row.putString("text_value", translations.getStringOrNull("text_value"))
                row.putDouble("numeric_value", translations.getDoubleOrNull("numeric_value"))
                rows.add(row)
                TableRows("dynamic_field_link", rows)
            }
            // Kind 22 maps a price configuration. If either variable or application is not a known
            // enum value, the row set is empty.
            22 -> {
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                val variable: Variable
                val application: Application
                try {
                    variable = Variable.safeFromValue(json.asStringOrNull("variable"))
                    application = Application.safeFromValue(json.asStringOrNull("application"))
                } catch (e: IllegalArgumentException) {
                    return TableRows("price_configuration", emptyList<ContentRecord>())
                }
                row.putLong("_id", json.asLongOrNull("id"))
                row.putString("variable", variable.serverValue())
                row.putString("application", application.serverValue())
                rows.add(row)
                TableRows("price_configuration", rows)
            }
            // Kind 23 maps a price configuration link; an unknown configurable type yields an
            // empty row set.
            23 -> {
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                val type: ConfigurableType
                try {
                    type = ConfigurableType.safeFromValue(json.asStringOrNull("price_configurable_type"))
                } catch (e: IllegalArgumentException) {
                    return TableRows("price_configuration_links", emptyList<ContentRecord>())
                }
                row.putLong("_id", json.asLongOrNull("id"))
                row.putLong("price_configurable_id", json.asLongOrNull("price_configurable_id"))
                row.putString("price_configurable_type", type.serverValue())
                row.putLong("price_configuration_id", json.asLongOrNull("price_configuration_id"))
                rows.add(row)
                TableRows("price_configuration_links", rows)
            }
            // Kind 24 maps a product sheet field. Both field_type and search_type must parse,
            // otherwise the row set is empty.
            24 -> {
                val json = input as ServerJson
                val type: FieldType
                val searchType: FieldSearchType
                try {
                    type = FieldType.safeFromValue(json.asStringOrEmpty("field_type"))
                    searchType = FieldSearchType.safeFromValue(json.asStringOrEmpty("search_type"))
                } catch (e: IllegalArgumentException) {
                    return TableRows("product_sheet_field", emptyList<ContentRecord>())
                }
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                val translations = with(BaseTable) { json.fromTranslations() }
                row.putLong("_id", json.asLongOrNull("id"))
                row.putLong("catalog_id", json.asLongOrNull("catalog_id"))
                row.putString("type", type.serverValue())
                // A missing translated name becomes an empty string, while units and search name
                // stay null.
                row.putString("name", translations.getStringOrEmpty("name"))
                row.putDouble("position", translations.getDouble("position"))
                row.putString("icon", json.asStringOrNull("icon"))
                row.putString("units", translations.getStringOrNull("units"))
                row.putString("search_type", searchType.serverValue())
                row.putString("search_name", translations.getStringOrNull("search_name"))
                rows.add(row)
                TableRows("product_sheet_field", rows)
            }
            // Kind 25 maps a tag link into a tag_links row; an unknown taggable_type yields an
            // empty row set.
            25 -> {
                val linkTable = target as LinkTable
                val tagLink = input as ServerJson
                val type: Taggable.TaggableType
                try {
                    type = Taggable.TaggableType.safeFromValue(tagLink.asStringOrEmpty("taggable_type"))
                } catch (e: IllegalArgumentException) {
                    return TableRows(linkTable.tableName(), emptyList<ContentRecord>())
                }
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                row.putLong("_id", tagLink.asLongOrNull("id"))
                row.putLong("tag_id", tagLink.asLongOrNull("tag_id"))
                row.putLong("taggable_id", tagLink.asLongOrNull("taggable_id"))
                // The taggable type is stored by its dbValue, not its server value.
                row.putString("taggable_type", type.dbValue)
                rows.add(row)
                TableRows("tag_links", rows)
            }
            // Kind 26 maps the app version settings into the single version row, whose id is
            // always 1.
            26 -> {
                val cache = target as VersionCache
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                val versionId = 1L
                row.putLong("_id", versionId)
                // The version field must be present. Values above 6 abort the import with
                // BadVersionException, so 6 passes and 7 fails.
                if (json.asLongOrNull("version")!! > 6L) {
                    throw BadVersionException(Model.instance().text(Strings.BAD_VERSION))
                }
                // The stored version, which may be null, is passed to every setting lookup
                // together with the JSON.
                val version = DatabaseManager.versions().version()
                row.putString("displayed_marker_url", cache.stringSetting(json, version, "displayed_marker_url", DisplayedMarkerUrlKey))
                row.putString("marker_url", cache.stringSetting(json, version, "marker_url", MarkerUrlKey))
                row.putString("video_url", cache.stringSetting(json, version, "video_url", VideoUrlKey))
                // Each flag is read through booleanSetting with its own default, for example true
                // for display_cart and false for display_wip. Some JSON keys differ from their
                // columns: projects feeds display_projects, ar_on_room feeds enable_ar_on_room,
                // and display_shade_product_range feeds enable_default_shade_category.
                row.putBoolean("display_advanced_settings", cache.booleanSetting(json, version, "display_advanced_settings", false, AdvancedSettingsKey))
                row.putBoolean("display_cart", cache.booleanSetting(json, version, "display_cart", true, CartKey))
                row.putBoolean("display_main_categories", cache.booleanSetting(json, version, "display_main_categories", false, MainCategoriesKey))
                row.putBoolean("display_poic", cache.booleanSetting(json, version, "display_poic", true, PoicKey))
                row.putBoolean("display_poii", cache.booleanSetting(json, version, "display_poii", true, PoiiKey))
                row.putBoolean("display_primary_button", cache.booleanSetting(json, version, "display_primary_button", true, PrimaryButtonKey))
                row.putBoolean("display_projects", cache.booleanSetting(json, version, "projects", false, DisplayProjectsGetter))
                row.putBoolean("display_secondary_button", cache.booleanSetting(json, version, "display_secondary_button", true, DisplaySecondaryButtonGetter))
                row.putBoolean("display_web_link_in_3d", cache.booleanSetting(json, version, "display_web_link_in_3d", false, WebLink3dKey))
                row.putBoolean("display_wip", cache.booleanSetting(json, version, "display_wip", false, WipKey))
                row.putBoolean("enable_ar_on_room", cache.booleanSetting(json, version, "ar_on_room", true, ArOnRoomKey))
                row.putBoolean("enable_default_shade_category",
                        cache.booleanSetting(json, version, "display_shade_product_range", false, ShadeRangeKey))
                row.putBoolean("enable_i3db_version", cache.booleanSetting(json, version, "enable_i3db_version", false, I3dbKey))
                row.putBoolean("enable_interactive_menu", cache.booleanSetting(json, version, "interactive_menu", true, InteractiveMenuKey))
                row.putBoolean("enable_multimeuble", cache.booleanSetting(json, version, "multimeuble", false, MultimeubleKey))
                row.putBoolean("enable_multimeuble_without_room",
                        cache.booleanSetting(json, version, "multimeuble_without_room", true, MultimeubleWithoutRoomKey))
                row.putBoolean("enable_poi_hiding", cache.booleanSetting(json, version, "enable_poi_hiding", false, PoiHidingKey))
                row.putBoolean("enable_pro_app", cache.booleanSetting(json, version, "pro_app", false, ProAppKey))
                row.putBoolean("enable_user_captures", cache.booleanSetting(json, version, "allow_user_captures", false, UserCapturesKey))
                rows.add(row)
                var tableRows = TableRows("version", rows)
                // An existing version row is updated in place instead of being inserted again
                if (version != null) {
                    // The update targets the version table where _id equals 1. Afterwards the
                    // returned set carries no row, so nothing is inserted a second time.
                    cache.database.update(listOf(tableRows), QueryBuilder.whereEquals("version", "_id", versionId))
                    tableRows = TableRows("version", emptyList<ContentRecord>())
                }
                tableRows
            }
            // Kind 27 delegates to zoneRows.
            27 -> zoneRows(input)
            // Kind 28 maps a zone link JSON to one zone_link row with its id, document id and zone
            // id.
            28 -> {
                val json = input as ServerJson
                val row = ContentRecord()
                val rows = ArrayList<ContentRecord>()
                row.putLong("_id", json.asLongOrNull("id"))
                row.putLong("document_id", json.asLongOrNull("document_id"))
                row.putLong("zone_id", json.asLongOrNull("zone_id"))
                rows.add(row)
                TableRows("zone_link", rows)
            }
            else -> homeByMeCategoryRows(input)
        }
    }
}
