/*
 * Converts single inputs inside Rx chains, with each instance running one of the conversions that
 * its integer mode selects in apply. Most modes turn one server JSON object into TableRows that
 * wrap ContentRecords for a named local table. The other modes look up furnitures or dressings,
 * cache or build dates, check HTTP responses, de-duplicate shared users, save a project, resolve a
 * configuration's predefined project, render an HTML consistency report, check model validity,
 * wrap a list in a buffered Flowable or delete a file. The static constants fix modes 0 to 24, and
 * any mode without its own case, 24 included, falls through to the shade mapping. Instances hold
 * only their final mode, so any shared state lives in the global services the modes call, such as
 * DataLayerManager, ApiRegistry and ConfiguratorApp.
 */
package app.sync.mappers;

import app.api.ApiRegistry;
import app.catalog.search.Furnitures;
import app.configuration2.Configurator;
import app.configuration2.ProjectCallable;
import app.configurator3.ConfiguratorApp;
import app.database.tables.BaseTable;
import app.errors.AppException;
import app.export.ScreenshotScriptController;
import app.util.HtmlUtils;
import app.util.PhotoScalePolicy;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint;
import com.talrerel.osmose.core.model.enums.typing.ShadeClassifier;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.Date;
import com.talrerel.osmose.core.model.objects.server.Document;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;
import com.talrerel.osmose.core.model.objects.server.Theme;
import datalayer.DataLayerManager;
import app.records.ContentRecord;
import app.records.ServerJson;
import app.records.TableRows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Response;

import accounts.SharedUser;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

/**
 * Mapping functions for Rx chains; {@link #mode} selects the one that {@link #apply} runs.
 */

public final class ModelMapper implements Function {

    /**
     * Each constant's number is the case it runs in apply, so one shared instance per conversion
     * can be reused across chains. A new constant needs its own case before default, because any
     * number without one is treated as a shade record.
     */
    public static final ModelMapper bookmarkedProjectsByIds = new ModelMapper(0);
    public static final ModelMapper cacheDate = new ModelMapper(1);
    public static final ModelMapper dateFromRecord = new ModelMapper(2);
    public static final ModelMapper responseStatus = new ModelMapper(3);
    public static final ModelMapper uniqueUsers = new ModelMapper(4);
    public static final ModelMapper saveProjectCopy = new ModelMapper(5);
    public static final ModelMapper partChooserItemFromTheme = new ModelMapper(6);
    public static final ModelMapper furnitureDressing = new ModelMapper(7);
    public static final ModelMapper configurationPredefinedProject = new ModelMapper(8);
    public static final ModelMapper configurationReport = new ModelMapper(9);
    public static final ModelMapper modelValidity = new ModelMapper(10);
    public static final ModelMapper jobSchedulingBuffer = new ModelMapper(11);
    public static final ModelMapper assemblyLinkRecord = new ModelMapper(12);
    public static final ModelMapper assemblyLocationRecord = new ModelMapper(13);
    public static final ModelMapper assemblyThemeRecord = new ModelMapper(14);
    public static final ModelMapper categoryRecord = new ModelMapper(15);
    public static final ModelMapper collectionRecord = new ModelMapper(16);
    public static final ModelMapper homepageRecord = new ModelMapper(17);
    public static final ModelMapper optionRecord = new ModelMapper(18);
    public static final ModelMapper photoPointRecord = new ModelMapper(19);
    public static final ModelMapper captureRecord = new ModelMapper(20);
    public static final ModelMapper trendRecord = new ModelMapper(21);
    public static final ModelMapper videoRecord = new ModelMapper(22);
    /**
     * Mode 23 returns a Long, 1L or 0L, rather than a record, so it fits chains that count
     * deletions.
     */
    public static final ModelMapper deleteFile = new ModelMapper(23);
    /**
     * Mode 24 has no case of its own and reaches apply's default branch.
     */
    public static final ModelMapper shadeRecord = new ModelMapper(24);
    /**
     * Final and set only by the constructor, so a mapper's conversion cannot change after it is
     * built.
     */
    public final int mode;

    /**
     * Any int is accepted, and one outside 0 to 23 selects the shade mapping, so a wrong number
     * goes unnoticed as long as the input casts to ServerJson.
     */
    public ModelMapper(int i) {
        mode = i;
    }

    @Override
    public final Object apply(final Object param) {
        switch (mode) {
            case 0:
                List idList = (List) param;
                // Mode 0 returns whatever the furniture store's findByIds gives for the whole id
                // list in one call.
                return DataLayerManager.Companion.furnitures().findByIds(idList);
            case 1:
                Date date = (Date) param;
                // cacheDate runs only for its side effect, and the same Date instance continues
                // down the chain unchanged.
                Date.cacheDate(date);
                return date;
            case 2:
                ServerJson json = (ServerJson) param;
                // Unlike mode 1, this builds a fresh Date from the JSON's "date" field and caches
                // nothing.
                Long l = json.getLong("date");
                return new Date(l);
            case 3:
                Response<Void> response = (Response<Void>) param;
                // Retrofit's isSuccessful is true for codes 200 to 299, which map to "Success".
                // Any other code throws, so a 404 becomes the error "Bad response from server :
                // 404".
                if (response.isSuccessful()) {
                    return "Success";
                } else {
                    throw new AppException("Bad response from server : " + response.code(), 0);
                }
            case 4:
                List<ServerJson> usersJSON = (List<ServerJson>) param;

                List<SharedUser> users = new ArrayList<>();
                for (ServerJson userJSON : usersJSON) {
                    String name = userJSON.getString("name");
                    // Only the photo URL is read with optString, while name and user_id use
                    // getString.
                    String photo = userJSON.optString("photo_url");
                    String email = userJSON.getString("user_id");
                    SharedUser toAdd = new SharedUser(name, photo, email);

                    // skip users already in the list
                    boolean isNew = true;
                    // Each candidate is compared against every user kept so far, so two entries
                    // count as the same only when both name and user id are equal. Objects.equals
                    // lets two nulls match. Input entries (A,1), (A,1), (B,2) keep two users, and
                    // (A,1), (A,2) keep both.
                    if (!users.isEmpty()) {
                        for (SharedUser user : users) {
                            if (Objects.equals(user.name, toAdd.name)
                                    && Objects.equals(user.userId, toAdd.userId)) {
                                isNew = false;
                                break;
                            }
                        }
                    }
                    if (isNew) users.add(toAdd);
                }
                // With zero or one distinct user, no list is returned: the result of CollectionsKt.firstOrNull on
                // the list goes to ApiRegistry.selectUser, then the list is cleared, so the caller
                // gets an empty list. Only two or more distinct users come back as a list for the
                // caller to choose from.
                if (users.size() <= 1) {
                    // When no user is left, firstOrNull yields null, so selectUser receives null.
                    ApiRegistry.instance.selectUser((SharedUser) CollectionsKt.firstOrNull(users));
                    users.clear();
                }
                // The list is always returned as the same instance that was built above, empty
                // after the clear for zero or one user.
                return users;
            case 5:
                Project editableCopy = (Project) param;
                // The returned kotlin.Unit.INSTANCE constant carries no data from the save.
                ConfiguratorApp.companion.projectPersistence().save(editableCopy);
                return kotlin.Unit.INSTANCE;
            case 6:
                // Mode 6 wraps each theme in a new PartChooserItem, one per emission.
                return new PartChooserItem((Theme) param);
            case 7:
                Furniture f = (Furniture) param;
                // A furniture without a dressing id skips the lookup and returns the Flowable.empty()
                // constant. Only furnitures with one query the dressings by furniture id.
                if (f.dressingId() == null) { // no dressing to load
                    return Flowable.empty();
                } else {
                    // The furniture id is the lookup key, and the second argument is passed as
                    // null.
                    return DataLayerManager.Companion.dressings().forFurniture(f.id(), null);
                }
            case 8:
                final Configuration configuration = (Configuration) param;
                final PredefinedProject predefinedProject = configuration.predefinedProject();
                // With a predefined project, the Single runs ProjectCallable on the computation
                // scheduler and delivers on the app's main-thread scheduler. It does nothing until
                // it is subscribed.
                Single predefinedOrigin = predefinedProject == null
                        ? null
                        : Single.fromCallable(new ProjectCallable(predefinedProject, configuration))
                                .subscribeOn(Schedulers.computation())
                                .observeOn(
                                        ConfiguratorApp.companion
                                                .instance()
                                                .mainThreadScheduler());
                if (predefinedOrigin == null) {
                    // Without a predefined project, the configuration is emitted unchanged at
                    // once, so both paths give a Single for the caller to flatten.
                    return Single.just(configuration);
                }
                return predefinedOrigin;
            case 9:
                Furnitures.ConsistencyReport report = (Furnitures.ConsistencyReport) param;
                // The 2000-character capacity only presizes the builder, which grows past it for
                // long reports.
                StringBuilder sb = new StringBuilder(2000)
                        .append("<!DOCTYPE html>\n<html><head>\n<meta charset=\"UTF-8\">\n</head>\n<body>");
                // fixed stays true only when all three report lists are empty. A report with two
                // furnitures lacking structure and empty other lists yields one section and no
                // "Aucun probleme detecte" title.
                boolean fixed = true;
                if (!report.noStructure.isEmpty()) {
                    HtmlUtils.appendTitle(sb, "Meubles sans structure associee", true);
                    // Each furniture entry is rendered by the screenshot script controller's
                    // companion into the same builder, under the section title just added.
                    for (Furnitures.FurnitureEntry furniture : report.noStructure) {
                        ScreenshotScriptController.ScriptFiles.appendFurniture(
                                ScreenshotScriptController.companion, sb, furniture);
                    }
                    fixed = false;
                }
                if (!report.noDefaultTheme.isEmpty()) {
                    HtmlUtils.appendTitle(sb, "Meubles sans theme par defaut", true);
                    for (Furnitures.FurnitureEntry furniture : report.noDefaultTheme) {
                        ScreenshotScriptController.ScriptFiles.appendFurniture(
                                ScreenshotScriptController.companion, sb, furniture);
                    }
                    fixed = false;
                }
                // The third section lists themes rather than furnitures, so it uses appendTheme.
                if (!report.noSelectedShades.isEmpty()) {
                    HtmlUtils.appendTitle(sb, "Themes sans coloris selectionnes", true);
                    for (Furnitures.ThemeEntry theme : report.noSelectedShades) {
                        ScreenshotScriptController.ScriptFiles.appendTheme(
                                ScreenshotScriptController.companion, sb, theme);
                    }
                    fixed = false;
                }
                if (fixed) {
                    HtmlUtils.appendTitle(sb, "Aucun probleme detecte", true);
                }
                // The closing tags follow whatever sections were written, so the result is one
                // complete HTML document string.
                return sb.append("</body>\n</html>").toString();
            case 10:
                final Configuration c = (Configuration) param;
                // An empty model list falls straight through to NO_MODEL_ERROR.
                List<Document> models = c.structure().models();
                for (final Document s : models) {
                    // The first document typed "model" or "param" returns VALID, so the order of
                    // documents does not change the result. Calling equals on the literal means a
                    // null fileType simply does not match.
                    if ("model".equals(s.fileType()))
                        return Configurator.StateValidity.VALID;
                    if ("param".equals(s.fileType()))
                        return Configurator.StateValidity.VALID;
                }
                return Configurator.StateValidity.NO_MODEL_ERROR;
            case 11:
                // The list goes into this source object, which Flowable.create takes as its
                // FlowableOnSubscribe.
                com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2 source =
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2((List) param);
                // The list source is paired with the BUFFER BackpressureStrategy before it is
                // passed to Flowable.create.
                io.reactivex.rxjava3.core.BackpressureStrategy backpressure = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                Objects.requireNonNull(backpressure, "mode is null");
                // With BUFFER, items that downstream has not yet requested are queued without
                // limit rather than dropped or signalled as an error.
                return Flowable.create(source, backpressure);
            case 12:
                // Modes 12 to 22 except 17, and the default, each return TableRows for one table
                // holding exactly one ContentRecord built from one JSON object.
                final ServerJson assemblyLink = (ServerJson) param;
                final ArrayList<ContentRecord> linkRows = new ArrayList<>();
                final ContentRecord linkRecord = new ContentRecord();
                linkRecord.longs.put("_id", assemblyLink.getLong("id"));
                // Server keys are renamed to local columns: accessorization_assembly_id becomes
                // assembly_id and accessorization_location_id becomes location_id.
                linkRecord.longs.put("assembly_id", assemblyLink.getLong("accessorization_assembly_id"));
                linkRecord.longs.put("location_id", assemblyLink.getLong("accessorization_location_id"));
                linkRecord.longs.put("accessory_id", assemblyLink.getLong("accessory_id"));
                linkRows.add(linkRecord);
                // The returned table name decides where the row is written, here "assembly_link".
                return new TableRows("assembly_link", linkRows);
            case 13:
                final ServerJson assemblyLocation = (ServerJson) param;
                final ArrayList<ContentRecord> locationRows = new ArrayList<>();
                final ContentRecord locationRecord = new ContentRecord();
                locationRecord.longs.put("_id", assemblyLocation.getLong("id"));
                locationRecord.longs.put("location_id", assemblyLocation.getLong("accessorization_location_id"));
                locationRecord.longs.put("document_id", assemblyLocation.getLong("document_id"));
                // The three mirror flags go into the booleans map under the short names m_x, m_y
                // and m_z.
                locationRecord.booleans.put("m_x", assemblyLocation.getBoolean("mirror_x"));
                locationRecord.booleans.put("m_y", assemblyLocation.getBoolean("mirror_y"));
                locationRecord.booleans.put("m_z", assemblyLocation.getBoolean("mirror_z"));
                locationRows.add(locationRecord);
                return new TableRows("assembly_location_link", locationRows);
            case 14:
                final ServerJson assemblyTheme = (ServerJson) param;
                final ArrayList<ContentRecord> themeLinkRows = new ArrayList<>();
                final ContentRecord themeLinkRecord = new ContentRecord();
                themeLinkRecord.longs.put("_id", assemblyTheme.getLong("id"));
                // This mode matches mode 12 except that it stores the theme id where mode 12
                // stores the assembly id, and it targets "assembly_theme_links".
                themeLinkRecord.longs.put("theme_id", assemblyTheme.getLong("accessorization_theme_id"));
                themeLinkRecord.longs.put("location_id", assemblyTheme.getLong("accessorization_location_id"));
                themeLinkRecord.longs.put("accessory_id", assemblyTheme.getLong("accessory_id"));
                themeLinkRows.add(themeLinkRecord);
                return new TableRows("assembly_theme_links", themeLinkRows);
            case 15:
                final ServerJson category = (ServerJson) param;
                final ContentRecord record = new ContentRecord();
                final ArrayList<ContentRecord> categoryRows = new ArrayList<>();
                // The lookup is built from the same JSON. Name, short_name and url come from it,
                // while the other category fields are read from the JSON directly.
                BaseTable.TranslationLookup translations =
                        BaseTable.Companion.fromTranslations(category);
                record.longs.put("_id", category.getLong("id"));
                record.longs.put("parent_id", category.getLong("parent_id"));
                record.putString("name", translations.getStringOrNull("name"));
                // The reference column is always written as an empty string and is never read from
                // the server.
                record.putString("reference", "");
                // All four category flags fall back to false when the server omits them.
                record.booleans.put(
                        "has_furnitures",
                        category.getBooleanOrDefault("has_furnitures", false));
                record.booleans.put(
                        "has_captures",
                        category.getBooleanOrDefault("has_captures", false));
                record.booleans.put(
                        "has_predefined_projects",
                        category.getBooleanOrDefault("has_predefined_projects", false));
                record.booleans.put("main_category", category.getBooleanOrDefault("main_category", false));
                record.longs.put("catalog_id", category.getLong("catalog_id"));
                // The position column is filled from the server key "position2", not "position".
                record.longs.put("position", category.getLong("position2"));
                record.putString("short_name", translations.getStringOrNull("short_name"));
                record.putString("subtitle", category.optString("subtitle"));
                // A missing policy falls back to PARENT_POLICY's server value. The value is passed
                // through safeFromValue and back through serverValue, so the enum's own form of
                // the string is what gets stored.
                record.putString(
                        "photo_style",
                        PhotoScalePolicy.safeFromValue(
                                        category.getStringOrDefault(
                                                "photo_scale_policy",
                                                PhotoScalePolicy.PARENT_POLICY
                                                        .serverValue()))
                                .serverValue());
                record.putString(
                        "parametric_entry_point",
                        ParametricEntryPoint.safeFromValue(
                                        category.optString("parametric_entry_point"))
                                .serverValue());
                // children_order is read with getString, whereas parametric_entry_point above uses
                // optString.
                record.putString(
                        "children_order",
                        SortingOrder.safeFromValue(category.getString("children_order"))
                                .serverValue());
                record.putString("url", translations.getStringOrNull("url"));
                categoryRows.add(record);
                return new TableRows("categories", categoryRows);
            case 16:
                final ServerJson collection = (ServerJson) param;
                final ArrayList<ContentRecord> collectionRows = new ArrayList<>();
                final ContentRecord r3 = new ContentRecord();
                BaseTable.TranslationLookup translations2 =
                        BaseTable.Companion.fromTranslations(collection);
                // Unlike the category mapping, the collection's booleans below have no default.
                r3.longs.put("_id", collection.getLong("id"));
                // catalog_id is read as a plain long (0 when missing), while the other ids use getLong.
                r3.longs.put("catalog_id", collection.asLong("catalog_id"));
                // The name uses getStringOrEmpty, while technical_information uses
                // getStringOrNull.
                r3.putString("name", translations2.getStringOrEmpty("name"));
                r3.putString("reference", collection.getString("reference"));
                r3.putString("observation", collection.optString("observation"));
                // The server key "technical_informations" is plural, but the local column is
                // singular.
                r3.putString("technical_information", translations2.getStringOrNull("technical_informations"));
                r3.putString(
                        "technical_description",
                        collection.optString("technical_description"));
                r3.putString("style", collection.optString("style"));
                r3.longs.put("provider_id", collection.getLong("provider_id"));
                r3.putString("provider_name", collection.optString("provider_name"));
                r3.putString("designer_name", collection.optString("designer_name"));
                r3.putString("congres", collection.optString("congres"));
                // active and web_sending are read with getBoolean rather than getBooleanOrDefault.
                r3.booleans.put("active", collection.getBoolean("active"));
                r3.booleans.put("web_sending", collection.getBoolean("web_sending"));
                collectionRows.add(r3);
                return new TableRows("collections", collectionRows);
            case 17:
                final ServerJson homepage = (ServerJson) param;
                // Mode 17 fills two tables from one homepage object: one homepage row and one row
                // per nested shortcut.
                final ArrayList<ContentRecord> shortcuts = new ArrayList<>();
                final ArrayList<ContentRecord> homepageRecords = new ArrayList<>();
                // begin main homepage record
                final ContentRecord homepageRecord = new ContentRecord();
                homepageRecord.longs.put("_id", homepage.getLong("id"));
                // position is read with asLong, like catalog_id in the collection mapping.
                homepageRecord.longs.put("position", homepage.asLong("position"));
                homepageRecord.putString("name", homepage.optString("name"));
                homepageRecords.add(homepageRecord);
                // loop on shortcuts
                for (final Map shortcutFragment : homepage.getMapList("shortcuts")) {
                    final ContentRecord shortcutRecord = new ContentRecord();
                    final ServerJson shortcutJson = new ServerJson(shortcutFragment, false);
                    final BaseTable.TranslationLookup tl =
                            BaseTable.Companion.fromTranslations(shortcutJson);
                    shortcutRecord.longs.put("_id", shortcutJson.getLong("id"));
                    shortcutRecord.putString("title", tl.getStringOrNull("title"));
                    shortcutRecord.putString("subtitle", tl.getStringOrNull("subtitle"));
                    // Shortcuts default to FIT_CENTER, whereas categories default to
                    // PARENT_POLICY. The column here is photo_scale_policy, where categories use
                    // photo_style.
                    shortcutRecord.putString(
                            "photo_scale_policy",
                            PhotoScalePolicy.safeFromValue(
                                            shortcutJson.getStringOrDefault(
                                                    "photo_scale_policy",
                                                    PhotoScalePolicy.FIT_CENTER
                                                            .serverValue()))
                                    .serverValue());
                    // homepage_id comes from each shortcut's own JSON, not from the parent
                    // homepage id read above.
                    shortcutRecord.longs.put("homepage_id", shortcutJson.getLong("homepage_id"));
                    shortcutRecord.longs.put("category_id", shortcutJson.getLong("category_id"));
                    shortcuts.add(shortcutRecord);
                }
                // end loop on shortcuts
                return Flowable.fromArray(
                        new TableRows[] {
                            new TableRows("homepages", homepageRecords),
                            new TableRows("homepage_shortcuts", shortcuts),
                        });
            case 18:
                final ServerJson option = (ServerJson) param;
                final ContentRecord r4 = new ContentRecord();
                final ArrayList<ContentRecord> optionRows = new ArrayList<>();
                final BaseTable.TranslationLookup translations3 =
                        BaseTable.Companion.fromTranslations(option);
                // Like every mapping of a server object here, the option's "id" is stored as the
                // local "_id" key.
                r4.longs.put("_id", option.getLong("id"));
                r4.longs.put("option_item_id", option.getLong("option_item_id"));
                r4.putString("variant_reference", option.optString("variant_reference"));
                // Reference and custom string fields are passed through BaseTable.normalize
                // before storing. Name, url and the plain references are stored as read.
                r4.putString(
                        "shade_references",
                        BaseTable.Companion.normalize(option.optString("shade_references")));
                r4.putString(
                        "c_string_1",
                        BaseTable.Companion.normalize(option.optString("c_string_1")));
                r4.putString(
                        "c_string_2",
                        BaseTable.Companion.normalize(option.optString("c_string_2")));
                r4.putString(
                        "c_string_3",
                        BaseTable.Companion.normalize(option.optString("c_string_3")));
                r4.putString(
                        "c_string_4",
                        BaseTable.Companion.normalize(option.optString("c_string_4")));
                r4.putString(
                        "c_string_5",
                        BaseTable.Companion.normalize(option.optString("c_string_5")));
                // The five custom numbers are read from the raw JSON with getDouble into the
                // doubles map.
                r4.doubles.put("c_number_1", option.getDouble("c_number_1"));
                r4.doubles.put("c_number_2", option.getDouble("c_number_2"));
                r4.doubles.put("c_number_3", option.getDouble("c_number_3"));
                r4.doubles.put("c_number_4", option.getDouble("c_number_4"));
                r4.doubles.put("c_number_5", option.getDouble("c_number_5"));
                // The validity dates, prices, codes, reference, name and url come through the
                // translation lookup, not the raw JSON. They are stored under short columns such
                // as v_from, v_until, ecom_c, ecom, cost_p and promo_p.
                r4.longs.put("v_from", translations3.getLong("valid_from"));
                r4.longs.put("v_until", translations3.getLong("valid_until"));
                r4.doubles.put("price", translations3.getDouble("price"));
                r4.doubles.put("ecotax", translations3.getDouble("ecotax"));
                r4.doubles.put("vat", translations3.getDouble("vat"));
                r4.putString("ecom_c", translations3.getStringOrNull("ecomobilier_code"));
                r4.doubles.put("ecom", translations3.getDouble("ecomobilier"));
                r4.doubles.put("cost_p", translations3.getDouble("cost_price"));
                r4.putString("reference", translations3.getStringOrNull("reference"));
                r4.putString("name", translations3.getStringOrNull("name"));
                r4.putString("url", translations3.getStringOrNull("url"));
                r4.doubles.put("promo_p", translations3.getDouble("promo_price"));
                optionRows.add(r4);
                return new TableRows("options", optionRows);
            case 19:
                final ServerJson photoPoint = (ServerJson) param;
                final ArrayList<ContentRecord> pointRows = new ArrayList<>();
                final ContentRecord pointRecord = new ContentRecord();
                pointRecord.longs.put("_id", photoPoint.getLong("id"));
                // The x and y coordinates are stored as longs, not doubles.
                pointRecord.longs.put("x", photoPoint.getLong("x"));
                pointRecord.longs.put("y", photoPoint.getLong("y"));
                pointRecord.longs.put("furniture_id", photoPoint.getLong("furniture_id"));
                // Each point links one furniture to one trend through furniture_id and trend_id.
                pointRecord.longs.put("trend_id", photoPoint.getLong("trend_id"));
                pointRows.add(pointRecord);
                return new TableRows("photo_points_of_information", pointRows);
            case 20:
                final ServerJson capture = (ServerJson) param;
                final ContentRecord r5 = new ContentRecord();
                final ArrayList<ContentRecord> captureRows = new ArrayList<>();
                final BaseTable.TranslationLookup translations4 =
                        BaseTable.Companion.fromTranslations(capture);
                r5.longs.put("_id", capture.getLong("id"));
                r5.putString("name", translations4.getStringOrNull("name"));
                r5.putString("description", translations4.getStringOrNull("description"));
                r5.longs.put("catalog_id", capture.getLong("catalog_id"));
                // The camera and sensor values are read with getDoubleOrNull, while position comes
                // through the translation lookup with getDouble.
                r5.doubles.put("focal_length", capture.getDoubleOrNull("focal_length"));
                r5.doubles.put("sensor_height", capture.getDoubleOrNull("sensor_height"));
                r5.doubles.put("position_x", capture.getDoubleOrNull("position_x"));
                r5.doubles.put("position_y", capture.getDoubleOrNull("position_y"));
                r5.doubles.put("position_z", capture.getDoubleOrNull("position_z"));
                r5.doubles.put("rotation_w", capture.getDoubleOrNull("rotation_w"));
                r5.doubles.put("rotation_x", capture.getDoubleOrNull("rotation_x"));
                r5.doubles.put("rotation_y", capture.getDoubleOrNull("rotation_y"));
                r5.doubles.put("rotation_z", capture.getDoubleOrNull("rotation_z"));
                r5.doubles.put("position", translations4.getDouble("position"));
                captureRows.add(r5);
                return new TableRows("server_captures", captureRows);
            case 21:
                final ServerJson trend = (ServerJson) param;
                final ContentRecord trendRow = new ContentRecord();
                final ArrayList<ContentRecord> trendRows = new ArrayList<>();
                trendRow.longs.put("_id", trend.getLong("id"));
                // A trend row stores only its id and its position, read with asLong.
                trendRow.longs.put("position", trend.asLong("position"));
                trendRows.add(trendRow);
                return new TableRows("trends", trendRows);
            case 22:
                // The video JSON is held in a variable named theme, and its row goes to the
                // "videos" table.
                final ServerJson theme = (ServerJson) param;
                final ContentRecord videoRow = new ContentRecord();
                final ArrayList<ContentRecord> videoRows = new ArrayList<>();
                final BaseTable.TranslationLookup tl =
                        BaseTable.Companion.fromTranslations(theme);
                videoRow.longs.put("_id", theme.getLong("id"));
                // catalog_id is stored here as a string under c_id, read from the lookup, while
                // other modes store catalog_id as a long.
                videoRow.putString("c_id", tl.getStringOrNull("catalog_id"));
                videoRow.putString("name", tl.getStringOrNull("name"));
                videoRow.putString("ref", theme.optString("reference"));
                videoRow.doubles.put("pos", tl.getDouble("position"));
                videoRows.add(videoRow);
                return new TableRows("videos", videoRows);
            case 23:
                File videoFile = (File) param;
                // The && stops after a failed exists(), so a missing file returns 0L without
                // calling delete. 1L needs both an existing file and a delete that returns true.
                return videoFile.exists() && videoFile.delete() ? 1L : 0L;
            default:
                // The default branch maps shade JSON for mode 24 and for any other number without
                // a case.
                final ServerJson shade = (ServerJson) param;
                final ContentRecord r6 = new ContentRecord();
                final ArrayList<ContentRecord> shadeRecords = new ArrayList<>();
                final BaseTable.TranslationLookup tl7 =
                    BaseTable.Companion.fromTranslations(shade);
                r6.longs.put("_id", shade.getLong("id"));
                r6.putString("name", tl7.getStringOrNull("name"));
                r6.doubles.put("price", tl7.getDouble("price"));
                r6.doubles.put("cost_p", tl7.getDouble("cost_price"));
                // The catalog id is read from the raw shade JSON, while name, prices and reference
                // come through the lookup.
                r6.longs.put("catalog_id", shade.getLong("catalog_id"));
                r6.putString("reference", tl7.getStringOrNull("reference"));
                r6.putString("internal_reference", shade.optString("internal_reference"));
                // config_choice and categories are normalized through BaseTable.normalize, while the
                // other shade strings are stored as read.
                r6.putString("config_choice", BaseTable.Companion.normalize(tl7.getStringOrNull("config_choice")));
                r6.putString("description", tl7.getStringOrNull("description"));
                r6.doubles.put("surface", shade.getDouble("surface"));
                r6.putString("unit", tl7.getStringOrNull("unit"));
                r6.putString("categories", BaseTable.Companion.normalize(tl7.getStringOrNull("categories")));
                r6.doubles.put("position", tl7.getDouble("position"));
                String family = tl7.getStringOrNull("family");
                // Family is passed to StringsKt.trim only when present, and a missing family stays
                // null.
                r6.putString("family", family == null ? null : StringsKt.trim(family).toString());
                // The classifier is passed through ShadeClassifier.toCleanValue before it is
                // stored.
                r6.putString("classifier", ShadeClassifier.toCleanValue(shade.optString("classifier")));
                // is_business and v_in_r default to true when missing, the opposite of the
                // category flags, which default to false.
                r6.booleans.put("is_business", shade.getBooleanOrDefault("is_business_item", true));
                // ref_pattern is always written as null and never read from the server.
                r6.putString("ref_pattern", null);
                r6.booleans.put("v_in_r", shade.getBooleanOrDefault("is_visible_in_recap", true));
                shadeRecords.add(r6);
                // The single shade row is returned for the "shades" table.
                return new TableRows("shades", shadeRecords);
        }
    }
}
