/*
 * Holds nineteen shared RxJava mapping functions that differ only by an integer case index, and
 * sends each call of apply to the branch that index selects. Some branches act on app objects:
 * loading captures through the data layer, sending a download-complete event, parsing an Spi
 * authentication reply into a session, and building a screenshot file or a Downloader. Most
 * branches take one ServerJson object from the server and turn it into a TableRows named after a
 * local table. Usually that table holds a single ContentRecord whose longs, doubles, booleans and
 * string columns are filled from the raw json or from its translation lookup. The
 * points-of-information branch instead emits two TableRows through a Flowable, and the
 * raw-families branch builds a whole record set while holding a shared lock.
 */
package app.reactive;

import com.talrerel.osmose.android.TalrerelApplication;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.osmose.android.api.ApiService;
import com.talrerel.osmose.android.api.ApiServiceProvider;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.enums.assembly.LocationType;
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.osmose.core.model.enums.typing.AccessoryClassifier;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.AssemblyTags;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.CategoryChild;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import accessories.AccessoriesCache;
import app.api.ApiRegistry;
import app.catalog.search.AutologUser;
import app.catalog.search.CaptureLoader;
import app.configuration2.Downloader;
import app.configuration2.ScreenshotNames;
import app.configurator3.ConfiguratorApp;
import app.database.tables.AssemblyLocationsCache;
import app.database.tables.AssemblyThemesCache;
import app.database.tables.BaseTable;
import app.database.tables.DressingThemeLinksCache;
import app.database.tables.FurnitureVideoLinksCache;
import app.database.tables.GenericCache;
import app.database.tables.PoiRepository;
import app.database.tables.TagDao;
import app.database.tables.UserInfosCache;
import app.export.ScreenshotScriptController;
import app.util.ObjectUtils;
import app.auth.AuthTokenProvider;
import categories.RequestSigner;
import app.records.ContentRecord;
import app.records.ServerJson;
import app.records.TableRows;
import datalayer.DataLayerManager;
import storage.Directories;
import y8.DownloadTestTargetFolder;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Transform data from one format to another.
 */
public final class DataMapper implements Function {
    /**
     * Each constant is one stateless mapper, and its argument picks the branch of apply. The
     * number passed here must match the case that does the named work; for example, ACCESSORIES
     * uses 18, which no case names, so it reaches the default branch.
     */
    public static final DataMapper LOAD_CAPTURES = new DataMapper(0);
    public static final DataMapper TO_SERVER_JSON = new DataMapper(1);
    public static final DataMapper SEND_DOWNLOAD_COMPLETE = new DataMapper(2);
    public static final DataMapper PARSE_SPI_SESSION = new DataMapper(3);
    public static final DataMapper FURNITURE_VARIANTS = new DataMapper(4);
    public static final DataMapper CONFIGURATION_FURNITURE_ID = new DataMapper(5);
    public static final DataMapper SAVE_SCREENSHOT = new DataMapper(6);
    public static final DataMapper CREATE_DOWNLOADER = new DataMapper(7);
    public static final DataMapper ASSEMBLY_LOCATIONS = new DataMapper(8);
    public static final DataMapper ASSEMBLY_THEMES = new DataMapper(9);
    public static final DataMapper CATALOG_CONFIGURATIONS = new DataMapper(10);
    public static final DataMapper FURNITURE_VARIANT_ROWS = new DataMapper(11);
    public static final DataMapper FURNITURE_VIDEO_LINKS = new DataMapper(12);
    public static final DataMapper POINTS_OF_INFORMATION = new DataMapper(13);
    public static final DataMapper TAGS = new DataMapper(14);
    public static final DataMapper THEME_LINKS = new DataMapper(15);
    public static final DataMapper USER_INFOS = new DataMapper(16);
    public static final DataMapper RAW_FAMILIES = new DataMapper(17);
    public static final DataMapper ACCESSORIES = new DataMapper(18);

    /**
     * The branch selector, read by apply on every call: 0 to 17 reach their own cases, and any
     * other value, including 18 and negatives, runs the accessories branch.
     */
    public final int caseIndex;

    /**
     * No range check is made here, so an index outside 0 to 17 produces accessory rows.
     */
    public DataMapper(final int caseIndex) {this.caseIndex = caseIndex;}

    /** Runs the mapping selected by {@link #caseIndex} on the given input. */
    @Override
    public Object apply(final Object in) throws FileNotFoundException {
        // The input's runtime type must match the branch, because each case casts it at once; a
        // wrong pairing fails with ClassCastException before any other work is done.
        switch (caseIndex) {
            case 0: {
                final List input = (List) in;
                // class initialisation
                final CatalogCategoryChildFragment.Companion fragmentCompanion =
                        CatalogCategoryChildFragment.Companion;
                final DataLayerManager dataLayer = DataLayerManager.instance();
                // The capture loader is obtained from the data layer manager under the
                // SERVER_CAPTURES type and receives the input list unchanged.
                final CaptureLoader catalogAccess =
                        (CaptureLoader) dataLayer.getOrCreate(DataLayerManager.DataLayerType.SERVER_CAPTURES);
                // Whatever loadCaptures returns for the list is passed on as the mapped value.
                return catalogAccess.loadCaptures(input);
            }
            case 1: {
                final Map<String, Object> content = (Map<String, Object>) in;
                // class initialisation
                final ApiServiceProvider factory = ApiServiceProvider.INSTANCE;
                // Wraps the server map as a ServerJson with the second flag true; the Spi branch
                // uses the same flag for its top-level reply and false for nested data maps.
                return new ServerJson(content, true);
            }
            case 2: {
                final ApiService apiService = ((ApiService) in);
                // class initialisation
                final ApiServiceProvider factory = ApiServiceProvider.INSTANCE;
                // The event url comes from the registry entry for the SECURITY endpoint, and
                // requireNonNull turns a null direct-call result into a NullPointerException
                // before url is read.
                final String eventUrl =
                        Objects.requireNonNull(ApiRegistry.INSTANCE.info(APIEndpoint.SECURITY).directCall())
                                .url;
                // Sends the event with that url and the application's device id, and returns the
                // service call's result for the stream to use.
                return apiService.downloadCompleteEvent(
                        eventUrl, TalrerelApplication.Companion.getDeviceId()
                );
            }
            case 3: {
                final Map<String, Object> content = (Map<String, Object>) in;
                final ServerJson data = new ServerJson(content, true);
                // A false success flag ends the mapping with an IllegalArgumentException that
                // carries the server message and error code, each replaced by placeholder text
                // when absent. For example, message "bad key" with no errorCode gives error
                // message "bad key", error code "No error code".
                if (!data.getBoolean("success")) {
                    @Nullable String errorMessageString = data.getStringOrNull("message");
                    if(errorMessageString == null) errorMessageString = "No error message";
                    final @Nullable Long errorCode = data.getLong("errorCode");
                    final @Nullable String errorCodeString;
                    if(errorCode != null) errorCodeString = errorCode.toString();
                    else errorCodeString = "No error code";
                    throw new IllegalArgumentException(
                            "Spi authentication failed. Error message: \"" +
                            errorMessageString +
                            "\", error code: \"" +
                            errorCodeString +
                            "\""
                    );
                }

                // The session fields sit in the nested data map, which is wrapped with the flag
                // false.
                final Map<String, Object> details = data.getMap("data");
                final ServerJson json = new ServerJson(details, false);
                final String sessionToken;
                final @NotNull String spiServiceUrl;

                // Both token and wsUrlRest are required; a missing one throws
                // IllegalArgumentException, so a Session is only built from two non-null values.
                final String storedToken = json.getStringOrNull("token");
                if (storedToken != null) sessionToken = storedToken;
                else throw new IllegalArgumentException("Spi session token cannot be null");

                final String serviceUrl = json.getStringOrNull("wsUrlRest");
                if (serviceUrl != null) spiServiceUrl = serviceUrl;
                else throw new IllegalArgumentException("Spi service url cannot be null");

                // The session takes the token first and the REST service url second.
                return new AuthTokenProvider.Session(
                        sessionToken, spiServiceUrl
                );
            }
            case 4: {
                // The input is a Furniture viewed as a CategoryChild, since only its id is used
                // below.
                final CategoryChild furniture = ((Furniture) in);
                // class initialisation
                final ScreenshotScriptController.Companion controllerCompanion =
                        ScreenshotScriptController.Companion;
                // Variants are looked up by furniture id with null as the second argument, and the
                // lookup's result is returned as it is.
                return DataLayerManager.Companion.getDataFurnitureAccess().getFurnitureVariants(
                        furniture.id(), null
                );
            }
            case 5: {
                // Reduces a configuration to the id of its furniture.
                return ((Configuration) in).furniture().id();
            }
            case 6: {
                final ScreenshotNames.NamingRequest request = ((ScreenshotNames.NamingRequest) in);
                final File imageOutputFile;
                // Project screenshots go into the project screenshot directory under a generated
                // image file name. Every other filter type gets a name pair built from the
                // request's configuration, displayed configuration, naming, label and suffix.
                if (request.filter.getType().isProjectScreenshot()) {
                    imageOutputFile = ConfiguratorApp.Companion.getImplementation().createExportFileIn(
                            request.sheet, Directories.getDirectory(DirectoryType.PROJECT_SCREENSHOT),
                            ObjectUtils.imageFileName(), true
                    );
                } else {
                    // The pair's first and second strings are passed, in that order, as the two
                    // name arguments of createExportFile.
                    final kotlin.Pair<String, String> names = ScreenshotNames.INSTANCE.screenshotNames(
                            request.filter.getType(), request.configuration,
                            request.displayedConfiguration, request.naming, request.label,
                            request.fileNameSuffix, true
                    );
                    imageOutputFile = ConfiguratorApp.Companion.getImplementation().createExportFile(
                            request.sheet, names.getFirst(), names.getSecond(), true
                    );
                }
                // Both branches reach this line, so the sheet is disposed only after the export
                // file has been created from it; only the file goes on down the stream.
                request.sheet.dispose();
                return imageOutputFile;
            }
            case 7: {
                // Builds a new Downloader for the given target folder on each call.
                final DownloadTestTargetFolder paths = (DownloadTestTargetFolder) in;
                // class initialisation
                final Object downloaderCompanion = Downloader.Companion;
                return new Downloader(paths);
            }
            case 8: {// Locations
                final int LOCATIONS_VERSION = AssemblyLocationsCache.VERSION;

                final ServerJson location = ((ServerJson) in);
                final ArrayList<ContentRecord> locationsList = new ArrayList<>();
                final String safeTypeString;
                // If reading or resolving location_type throws IllegalArgumentException, the
                // location is dropped: an empty assembly_locations table is returned instead of an
                // error reaching the stream.
                try {
                    safeTypeString =
                            LocationType.safeFromValue(location.getString("location_type"))
                                    .serverValue();
                } catch (final IllegalArgumentException e) {
                    return new TableRows("assembly_locations", locationsList);
                }

                // Translated fields (name, config target, guidance, zone guidance, position) come
                // from this lookup, while id, internal id, tags, recap visibility and orientation
                // are read from the raw json.
                final BaseTable.TranslationLookup locationTranslation =
                        BaseTable.Companion.fromTranslations(location);
                final ContentRecord newLocation = new ContentRecord();
                final Long locationId = location.getLong("id");
                newLocation.longs.put("_id", locationId);
                newLocation.putString("location_type", safeTypeString);
                newLocation.putString("name", locationTranslation.getStringOrNull("name"));
                final @Nullable String targetString =
                        locationTranslation.getStringOrNull("config_target");
                final @Nullable List<String> targets;
                // config_target is split on '|' with no limit, each part is normalized, and the
                // parts are rejoined with '|' and no truncation (limit -1). For example, "a|b"
                // becomes normalize("a") + "|" + normalize("b"); a missing target stays null.
                if (targetString != null) targets = StringsKt.split(
                        targetString, new char[]{'|'}, false, 0
                ); else targets = null;
                final String serverValue;
                if (targets != null)
                    serverValue = CollectionsKt.joinToString(
                        targets, "|", "", "", -1, "...",
                        target -> BaseTable.Companion.normalize(target.toString())
                ); else serverValue = null;
                newLocation.putString("config_target", serverValue);
                newLocation.putString("guidance", locationTranslation.getStringOrNull("guidance"));
                // The column is named zones_guidance, while the translated key it is read from is
                // zone_guidance.
                newLocation.putString("zones_guidance", locationTranslation.getStringOrNull("zone_guidance"));
                final String internalId = location.getStringOrNull("internal_id");
                newLocation.putString("internal_id", internalId);
                // Tags are stored as one string that AssemblyTags builds from the json string
                // list.
                newLocation.putString("tags", AssemblyTags.tagsToString(location.getStringList("tags")));
                final Double position = locationTranslation.getDouble("position");
                newLocation.doubles.put("position", position);
                // Recap visibility defaults to true when the json omits it, and it is stored under
                // the short column name v_in_r.
                final Boolean isVisibleInRecap = location.getBooleanOrDefault("is_visible_in_recap", true);
                newLocation.booleans.put("v_in_r", isVisibleInRecap);
                // The orientation is resolved from the raw value together with the internal id,
                // and its server value is stored.
                newLocation.putString("orientation", LocationOrientation.fromValue(location.getStringOrNull("orientation"), internalId).serverValue);
                locationsList.add(newLocation);

                return new TableRows("assembly_locations", locationsList);
            }
            case 9: { // Themes
                final int THEMES_VERSION = AssemblyThemesCache.VERSION;
                final ServerJson theme = ((ServerJson) in);
                final ArrayList<ContentRecord> themes = new ArrayList<>();
                final ContentRecord newTheme = new ContentRecord();
                final BaseTable.TranslationLookup themeTranslation =
                        BaseTable.Companion.fromTranslations(theme);
                // A theme row links the theme id to its accessorization assembly id, stored under
                // assembly_id.
                final Long themeId = theme.getLong("id");
                newTheme.longs.put("_id", themeId);
                final Long themeAssemblyId = theme.getLong("accessorization_assembly_id");
                newTheme.longs.put("assembly_id", themeAssemblyId);
                newTheme.putString("name", themeTranslation.getStringOrNull("name"));
                // Price uses the null-tolerant getter, so a theme without a price is stored with a
                // null price column.
                final Double themePrice = themeTranslation.getDoubleOrNull("price");
                newTheme.doubles.put("price", themePrice);
                final Boolean isDefault = theme.getBoolean("is_default");
                newTheme.booleans.put("is_default", isDefault);
                final Double themePosition = themeTranslation.getDouble("position");
                newTheme.doubles.put("position", themePosition);
                themes.add(newTheme);
                return new TableRows("assembly_themes", themes);
            }
            case 10: { // Configurations
                final int VERSION = GenericCache.VERSION;
                final ServerJson input1 = ((ServerJson) in);
                final ContentRecord newConfiguration = new ContentRecord();
                final ArrayList<ContentRecord> result = new ArrayList<>();
                BaseTable.TranslationLookup localizedValue =
                        BaseTable.Companion.fromTranslations(input1);
                // Both ids here use the null-tolerant getter, so a configuration row can carry a
                // null _id or catalog_id; currency and cart url come from the translation lookup.
                final Long confId = input1.getLongOrNull("id");
                newConfiguration.longs.put("_id", confId);
                final Long catalogId = input1.getLongOrNull("catalog_id");
                newConfiguration.longs.put("catalog_id", catalogId);
                newConfiguration.putString("currency", localizedValue.getStringOrNull("currency"));
                newConfiguration.putString("cart_url", localizedValue.getStringOrNull("cart_url"));
                result.add(newConfiguration);
                return new TableRows("catalog_configurations", result);
            }
            case 11: { // Variants
                final int GENERIC_VERSION = GenericCache.VERSION;
                final ServerJson variant = ((ServerJson) in);
                final ArrayList<ContentRecord> variantsList = new ArrayList<>();
                final ContentRecord newVariant = new ContentRecord();
                final BaseTable.TranslationLookup variantTranslation =
                        BaseTable.Companion.fromTranslations(variant);
                final Long variantId = variant.getLong("id");
                newVariant.longs.put("_id", variantId);
                // The variant name uses getStringOrEmpty rather than getStringOrNull, and
                // reference is read from the raw json rather than the translation lookup.
                newVariant.putString("name", variantTranslation.getStringOrEmpty("name"));
                newVariant.putString("reference", variant.getString("reference"));
                final Double variantPosition = variantTranslation.getDouble("position");
                newVariant.doubles.put("position", variantPosition);
                variantsList.add(newVariant);
                return new TableRows("furniture_variants", variantsList);
            }
            case 12: { // VideoLinks
                final int VIDEO_LINKS_VERSION = FurnitureVideoLinksCache.VERSION;
                final ServerJson videoLink = ((ServerJson) in);
                final ContentRecord d = new ContentRecord();
                final ArrayList<ContentRecord> videoLinksList = new ArrayList<>();
                // A video link row holds only three ids, all from the raw json with no translation
                // lookup: the link id, the furniture id under f_id and the video id under v_id.
                final Long videoLinkId = videoLink.getLong("id");
                d.longs.put("_id", videoLinkId);
                final Long linkFurnitureId = videoLink.getLong("furniture_id");
                d.longs.put("f_id", linkFurnitureId);
                final Long linkVideoId = videoLink.getLong("video_id");
                d.longs.put("v_id", linkVideoId);
                videoLinksList.add(d);
                return new TableRows("fur_vid_link", videoLinksList);
            }
            case 13: { // POIs
                final int POINTS_OF_INFORMATION_VERSION = PoiRepository.VERSION;
                final ServerJson json = ((ServerJson) in);
                final ArrayList<ContentRecord> entities = new ArrayList<>();
                final ArrayList<ContentRecord> links = new ArrayList<>();
                final ContentRecord newEntity = new ContentRecord();
                // The POI id is required: a missing id throws NullPointerException here, and the
                // same value is reused as poi_id in every link row.
                final long id = Objects.requireNonNull(json.getLong("id"));
                newEntity.longs.put("_id", id);
                newEntity.putString("name", json.getStringOrNull("name"));
                newEntity.putString("description", json.getStringOrNull("description"));
                final Long poiCatalogId = json.getLong("catalog_id");
                newEntity.longs.put("catalog_id", poiCatalogId);
                entities.add(newEntity);

                // One link row is made per internal_pois entry. For example, ["A", "B"] gives two
                // rows that both point to this id, and an empty list gives an empty links table.
                for (final String internalPoi : json.getStringList("internal_pois")) {
                    final ContentRecord newLink = new ContentRecord();
                    newLink.longs.put("poi_id", id);
                    newLink.putString("internal_poi", internalPoi);
                    links.add(newLink);
                }
                // Emits the two tables as a Flowable, entities first and links second, so the
                // caller has to flatten this result rather than treat it as a single TableRows.
                return Flowable.fromArray(new TableRows[]{
                        new TableRows("points_of_information", entities),
                        new TableRows("point_of_information_links", links)
                });
            }
            case 14: { // Tags
                final int TAGS_VERSION = TagDao.VERSION;
                final ServerJson tag = ((ServerJson) in);
                final ContentRecord newTag = new ContentRecord();
                final ArrayList<ContentRecord> tagsList = new ArrayList<>();
                final BaseTable.TranslationLookup tagTranslation =
                        BaseTable.Companion.fromTranslations(tag);
                // The tag name and position come from the translation lookup, while id and
                // catalog_id come from the raw json.
                final Long tagId = tag.getLong("id");
                newTag.longs.put("_id", tagId);
                newTag.putString("name", tagTranslation.getStringOrNull("name"));
                final Long tagCatalogId = tag.getLong("catalog_id");
                newTag.longs.put("catalog_id", tagCatalogId);
                final Double tagPosition = tagTranslation.getDouble("position");
                newTag.doubles.put("position", tagPosition);
                tagsList.add(newTag);
                return new TableRows("tags", tagsList);
            }
            case 15: { // Themes links
                final int LINKS_VERSION = DressingThemeLinksCache.VERSION;
                final ServerJson themeLink = ((ServerJson) in);
                final ContentRecord newLink = new ContentRecord();
                final ArrayList<ContentRecord> linksList = new ArrayList<>();
                // Each theme link ties one theme to a zone and a shade; all four ids are read from
                // the raw json.
                final Long linkId = themeLink.getLong("id");
                newLink.longs.put("_id", linkId);
                final Long linkThemeId = themeLink.getLong("theme_id");
                newLink.longs.put("theme_id", linkThemeId);
                final Long linkZoneId = themeLink.getLong("zone_id");
                newLink.longs.put("zone_id", linkZoneId);
                final Long linkShadeId = themeLink.getLong("shade_id");
                newLink.longs.put("shade_id", linkShadeId);
                linksList.add(newLink);
                return new TableRows("theme_links", linksList);
            }
            case 16: { // UserInfos
                final ServerJson userinfos = ((ServerJson) in);
                final int USER_INFOS_VERSION = UserInfosCache.VERSION;
                final ContentRecord newUserInfos = new ContentRecord();
                // The user's details sit under the nested user map, which is wrapped with the flag
                // false.
                final Map<String, Object> user = userinfos.getMap("user");
                final ServerJson userObject = new ServerJson(user, false);
                // _id is fixed at 1, so every mapping of this branch produces a row with the same
                // key.
                final Long userDatabaseId = 1L;
                newUserInfos.longs.put("_id", userDatabaseId);
                final Long userId = userObject.getLong("id");
                newUserInfos.longs.put("server_id", userId);
                // Only server_id comes from the json; email, language and preview mode are read
                // from local app state at mapping time.
                newUserInfos.putString("autolog_email", AutologUser.getEmail());
                final String langCode = Model.instance().text(Strings.LANGUAGE_CODE);
                newUserInfos.putString("language", langCode);
                final Boolean previewModeEnabled =
                        Model.controller().isPreviewModeEnabled();
                newUserInfos.booleans.put("is_preview_mode", previewModeEnabled);
                // The single row is wrapped in a one-element read-only list from Kotlin's listOf.
                final List<ContentRecord> userInfos = CollectionsKt.listOf(newUserInfos);
                return new TableRows("user_infos", userInfos);
            }
            case 17: { // Raw input
                final ServerJson info = (ServerJson) in;
                // Everything below runs under RequestSigner.LOCK, so the counter update and the
                // records built for one families list do not interleave with other code that takes
                // the same lock.
                synchronized (RequestSigner.LOCK) {
                    // class initialisation
                    final RequestSigner signer = RequestSigner.INSTANCE;
                    // The post-increment means this call uses the current counter value and leaves
                    // the next value for the following request.
                    final int requestId = RequestSigner.requestCounter++;
                    ArrayList<ContentRecord> allRecords = new ArrayList<>();
                    // The catalog is read with the flag false, and its id is stamped on the top
                    // record and on every family's records.
                    final Catalog catalog = DataLayerManager.Companion.getCatalogAccess().getCatalog(false);
                    //noinspection ConstantConditions
                    final long activeCatalogId = catalog.getId();
                    final List<Map<String, Object>> mapList = info.getMapList("families");
                    final long startTime = System.currentTimeMillis();
                    // The hash is derived from the start time and the families list, and the same
                    // value is passed to the top record and to each family.
                    final long combinedHash = ObjectUtils.combineHashLong(startTime, mapList);
                    // The top record goes first in the list, typed top_category and named
                    // Catalogue, ahead of all family records.
                    allRecords.add(
                            RequestSigner.createTopRecord(
                                    combinedHash, null, activeCatalogId, requestId, null,
                                    null, "top_category", "Catalogue", null, false, false
                            )
                    );
                    // familyIndex gives each family its position in the json order, starting at 0.
                    int familyIndex = 0;
                    for (final Map map : mapList) {
                        // class initialisation
                        final RequestSigner familySigner = RequestSigner.INSTANCE;
                        RequestSigner.addFamilyRecords(
                                allRecords, map, activeCatalogId, combinedHash, familyIndex
                        );
                        familyIndex++;
                    }

                    // All records, top record included, go to the TempRawData table in one
                    // TableRows.
                    return new TableRows("TempRawData", allRecords);
                }
            }
            default: { // Accessories
                final int ACCESSORIES_VERSION = AccessoriesCache.VERSION;
                final ServerJson input2 = ((ServerJson) in);
                final ContentRecord newAccessory = new ContentRecord();
                final ArrayList<ContentRecord> accessoriesList = new ArrayList<>();
                BaseTable.TranslationLookup translationLookup =
                        BaseTable.Companion.fromTranslations(input2);
                // The accessory id is required, and a missing one throws NullPointerException.
                final Long accessoryId = Objects.requireNonNull(input2.getLong("id"));
                newAccessory.longs.put("_id", accessoryId);
                newAccessory.putString("name", translationLookup.getStringOrNull("name"));
                newAccessory.putString("description", translationLookup.getStringOrNull("description"));
                // categories and config_choice are both normalized through BaseTable before
                // storage; the first comes from the raw json and the second from the translation
                // lookup.
                newAccessory.putString("categories", BaseTable.Companion.normalize(input2.getStringOrNull("categories")));
                // The money fields (price, ecotax, vat, ecomobilier, cost_price) all allow null,
                // and some are stored under short column names such as ecom and cost_p.
                final Double price = translationLookup.getDoubleOrNull("price");
                newAccessory.doubles.put("price", price);
                final Double ecoTax = translationLookup.getDoubleOrNull("ecotax");
                newAccessory.doubles.put("ecotax", ecoTax);
                final Double tax = translationLookup.getDoubleOrNull("vat");
                newAccessory.doubles.put("vat", tax);
                newAccessory.putString("ecom_c", translationLookup.getStringOrNull("ecomobilier_code"));
                final Double ecoFurnitureTax = translationLookup.getDoubleOrNull("ecomobilier");
                newAccessory.doubles.put("ecom", ecoFurnitureTax);
                final Double doubleOrNull =
                        translationLookup.getDoubleOrNull("cost_price");
                newAccessory.doubles.put("cost_p", doubleOrNull);
                final Long accessoryCatalogId = input2.getLong("catalog_id");
                newAccessory.longs.put("catalog_id", accessoryCatalogId);
                newAccessory.putString("reference", translationLookup.getStringOrNull("reference"));
                newAccessory.putString("internal_reference", input2.getStringOrNull("internal_reference"));
                newAccessory.putString("config_choice", BaseTable.Companion.normalize(translationLookup.getStringOrNull("config_choice")));
                final Double surface = input2.getDoubleOrNull("surface");
                newAccessory.doubles.put("surface", surface);
                // A missing blackout_support or shade_rotation falls back to the DEACTIVATED
                // server value. safeFromValue then maps the text to a style, and that style's
                // server value is what gets stored.
                final String shadeOpacityDefault = ShadeOpacityStyle.DEACTIVATED.serverValue();
                final String shadeOpacity =
                        input2.getStringOrDefault("blackout_support", shadeOpacityDefault);
                final String shadeRotationDefault = ShadeRotationStyle.DEACTIVATED.serverValue();
                final String shadeRotation =
                        input2.getStringOrDefault("shade_rotation", shadeRotationDefault);
                newAccessory.putString(
                        "opacity_style",
                        ShadeOpacityStyle.safeFromValue(shadeOpacity).serverValue()
                );
                newAccessory.putString(
                        "rotation_style",
                        ShadeRotationStyle.safeFromValue(shadeRotation).serverValue()
                );
                final Boolean incrementalAnchorId = input2.getBoolean("incremental_anchor_id");
                newAccessory.booleans.put("incremental_anchor_id", incrementalAnchorId);
                // The dimensions x, y and z come from the translation lookup, while the volume
                // checker sizes and offsets come from the raw json.
                final Double doubleOrNull1 = translationLookup.getDoubleOrNull("x");
                newAccessory.doubles.put("x", doubleOrNull1);
                final Double doubleOrNull2 = translationLookup.getDoubleOrNull("y");
                newAccessory.doubles.put("y", doubleOrNull2);
                final Double doubleOrNull3 = translationLookup.getDoubleOrNull("z");
                newAccessory.doubles.put("z", doubleOrNull3);
                final Double doubleOrNull4 = input2.getDoubleOrNull("volumechecker_x");
                newAccessory.doubles.put("volume_checker_x", doubleOrNull4);
                final Double doubleOrNull5 = input2.getDoubleOrNull("volumechecker_y");
                newAccessory.doubles.put("volume_checker_y", doubleOrNull5);
                final Double doubleOrNull6 = input2.getDoubleOrNull("volumechecker_z");
                newAccessory.doubles.put("volume_checker_z", doubleOrNull6);
                final Double doubleOrNull7 = input2.getDoubleOrNull("volumechecker_offset_x");
                newAccessory.doubles.put("volume_checker_offset_x", doubleOrNull7);
                final Double doubleOrNull8 = input2.getDoubleOrNull("volumechecker_offset_y");
                newAccessory.doubles.put("volume_checker_offset_y", doubleOrNull8);
                final Double doubleOrNull9 = input2.getDoubleOrNull("volumechecker_offset_z");
                newAccessory.doubles.put("volume_checker_offset_z", doubleOrNull9);
                final Double doubleOrNull10 = translationLookup.getDouble("position");
                newAccessory.doubles.put("position", doubleOrNull10);
                // A present family name is trimmed of surrounding whitespace, so " Beds " becomes
                // "Beds"; a missing one stays null.
                @Nullable String family = translationLookup.getStringOrNull("family");
                if (family != null) family = StringsKt.trim(family).toString();
                else family = null;
                newAccessory.putString("family", family);
                // The classifier string passes through AccessoryClassifier.toCleanValue before it
                // is stored.
                newAccessory.putString(
                        "classifier",
                        AccessoryClassifier.toCleanValue(input2.getStringOrNull("classifier"))
                );
                final Boolean isModular = input2.getBoolean("is_modular");
                newAccessory.booleans.put("is_modular", isModular);
                final Boolean isTemplate = input2.getBoolean("is_empty");
                newAccessory.booleans.put("is_empty", isTemplate);
                // is_business_item defaults to true when absent and is stored as is_business.
                final Boolean isBusinessItem =
                        input2.getBooleanOrDefault("is_business_item", true);
                newAccessory.booleans.put("is_business", isBusinessItem);
                newAccessory.putString("m_name", translationLookup.getStringOrNull("mirrored_name"));
                newAccessory.putString(
                        "m_c_ref", translationLookup.getStringOrNull("mirrored_client_reference")
                );
                final Boolean isVisibleInRecap =
                        input2.getBooleanOrDefault("is_visible_in_recap", true);
                newAccessory.booleans.put("v_in_r", isVisibleInRecap);
                // The remaining columns are fixed rather than read from the json: ref_pattern is
                // null, incl_in_dim is true, and both ext_clic and is_select are false.
                newAccessory.putString("ref_pattern", null);
                final Boolean includeInChange = true;
                newAccessory.booleans.put("incl_in_dim", includeInChange);
                final Boolean externallyClicked = false;
                newAccessory.booleans.put("ext_clic", externallyClicked);
                newAccessory.booleans.put("is_select", externallyClicked);
                accessoriesList.add(newAccessory);
                // The single accessory row is returned in the accessories table.
                return new TableRows("accessories", accessoriesList);
            }
        }
    }
}
