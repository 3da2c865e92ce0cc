/*
 * Turns one input into table rows or a loaded object, using one of several mappings. The
 * constructor used fixes both the mapping and the collaborator it needs, so nothing can be changed
 * afterwards. Server JSON records become a TableRows of at most one ContentRecord. A value that
 * fails to parse drops the record as an empty row list under the same table name. Other mappings
 * convert lists, record refresh dates, attach category children, delete cart configurations or
 * pair accessories with their modifiables.
 */
package app.mapping;

import app.catalog.search.Categories;
import app.configuration3.ConfigurationLoader;
import app.database.tables.BaseTable;
import app.util.PhotoScalePolicy;

import com.talrerel.osmose.core.model.enums.TargetOverrideType;
import com.talrerel.osmose.core.model.enums.documents.FileableType;
import com.talrerel.osmose.core.model.enums.documents.ItemOrientation;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.Date;

import converters.ListConverter;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import overrides.LocationOverridesCache;
import overrides.ZoneOverridesCache;

import app.records.ContentRecord;
import app.records.ServerJson;
import app.records.TableNameProvider;
import app.records.TableRows;

import versions.PhotoVersionsCache;
import versions.VideoVersionsCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import io.reactivex.rxjava3.core.Flowable;

/** Maps server rows and loaded objects; the mapping applied is chosen by the constructor used. */
public final class RowMapper implements Function {

  /**
   * Selects the branch of apply; each constructor sets it together with a source of the type that
   * branch casts to, so the two must stay paired or the cast fails.
   */
  public final int kind;
  /**
   * Held as Object and cast inside apply; JSON branches 1 to 4 never read it.
   */
  public final Object source;

  @Override
  public final Object apply(Object input) {
    // Only values 0 to 7 and 9 have their own case; kind 8, set by the AccessoryFilter
    // constructor, runs the default branch.
    switch (kind) {
      case 0:
        {
          // The table name comes from the source, not a constant, unlike the other JSON branches.
          CatalogSource catalogSource = (CatalogSource) source;
          ServerJson json = (ServerJson) input;
          ContentRecord row = new ContentRecord();
          ArrayList<ContentRecord> list = new ArrayList<>();
          BaseTable.TranslationLookup translations = BaseTable.Companion.fromTranslations(json);
          row.longs.put("_id", json.getLong("id"));
          row.longs.put("catalog_id", json.getLong("catalog_id"));
          row.longs.put("parent_id", json.getLongOrNull("parent_id"));
          row.putString("name", translations.getStringOrNull("name"));
          row.putString("reference", json.getString("reference"));
          // A missing policy defaults to "parent_policy" and maps to itself. Parsing lower-cases
          // the value first, so "FIT_CENTER" becomes "fit_center". An unknown value such as
          // "stretch" does not throw but falls back to "center_crop".
          row.putString(
              "photo_style",
              PhotoScalePolicy.safeFromValue(
                      json.getStringOrDefault(
                          "photo_scale_policy", PhotoScalePolicy.PARENT_POLICY.serverValue()))
                  .serverValue());
          // Position is read from the translation lookup rather than from the raw json, unlike the
          // ids above.
          row.doubles.put("position", translations.getDouble("position"));
          list.add(row);
          return new TableRows(catalogSource.tableName(), list);
        }
      case 1:
        {
          ServerJson json = (ServerJson) input;
          ContentRecord row = new ContentRecord();
          ArrayList<ContentRecord> list = new ArrayList<>();
          BaseTable.TranslationLookup translations = BaseTable.Companion.fromTranslations(json);
          String objectType;
          try {
            // A type that fails to convert makes the whole record be skipped instead of failing
            // the stream.
            objectType = TargetOverrideType.safeFromValue(json.getStringOrNull("modelable_type"));
          } catch (IllegalArgumentException e) {
            // Returning an empty list under the same table name keeps the result shape uniform for
            // the caller.
            return new TableRows("accessory_location", CollectionsKt.emptyList());
          }
          row.longs.put("_id", json.getLongOrNull("id"));
          row.longs.put("object_id", json.getLongOrNull("modelable_id"));
          row.putString("object_type", objectType);
          row.longs.put("target_id", json.getLongOrNull("accessorization_location_id"));
          row.putString("name", translations.getStringOrNull("name"));
          row.putString("guidance", translations.getStringOrNull("guidance"));
          String configTarget = translations.getStringOrNull("config_target");
          // Each '|'-separated target is normalized on its own and rejoined with '|'. A limit of
          // -1 means no truncation, so "a|b" becomes the normalized "a", a '|', then the
          // normalized "b". A null target stays null.
          String joinedTargets =
              configTarget == null
                  ? null
                  : CollectionsKt.joinToString(
                      StringsKt.split(configTarget, new char[] {'|'}, false, 0),
                      "|",
                      "",
                      "",
                      -1,
                      "...",
                      target -> BaseTable.Companion.normalize(target.toString()));
          row.putString("config_target", joinedTargets);
          // Records without the flag count as visible in the recap.
          row.booleans.put("v_in_r", json.getBooleanOrDefault("is_visible_in_recap", true));
          // Location overrides carry no rotation step, so the column is written explicitly as
          // null.
          row.integers.put("rotation_increment", null);
          list.add(row);
          return new TableRows("accessory_location", list);
        }
      case 2:
        {
          ServerJson json = (ServerJson) input;
          ContentRecord row = new ContentRecord();
          ArrayList<ContentRecord> list = new ArrayList<>();
          BaseTable.TranslationLookup translations = BaseTable.Companion.fromTranslations(json);
          String objectType;
          try {
            // Same conversion and skip rule as location overrides; only the target column and
            // rotation handling differ.
            objectType = TargetOverrideType.safeFromValue(json.getStringOrNull("modelable_type"));
          } catch (IllegalArgumentException e) {
            return new TableRows("accessory_zone", CollectionsKt.emptyList());
          }
          row.longs.put("_id", json.getLongOrNull("id"));
          row.longs.put("object_id", json.getLongOrNull("modelable_id"));
          row.putString("object_type", objectType);
          row.longs.put("target_id", json.getLongOrNull("zone_id"));
          row.putString("name", translations.getStringOrNull("name"));
          row.putString("guidance", translations.getStringOrNull("guidance"));
          String configTarget = translations.getStringOrNull("config_target");
          String joinedTargets =
              configTarget == null
                  ? null
                  : CollectionsKt.joinToString(
                      StringsKt.split(configTarget, new char[] {'|'}, false, 0),
                      "|",
                      "",
                      "",
                      -1,
                      "...",
                      target -> BaseTable.Companion.normalize(target.toString()));
          row.putString("config_target", joinedTargets);
          // Unlike locations, zones take the server's rotation step, which may be null.
          row.floats.put("rotation_increment", json.getFloatOrNull("rotation_increment"));
          row.booleans.put("v_in_r", json.getBooleanOrDefault("is_visible_in_recap", true));
          list.add(row);
          return new TableRows("accessory_zone", list);
        }
      case 3:
        {
          ServerJson json = (ServerJson) input;
          String fileableType;
          String orientation;
          try {
            String rawType = json.getStringOrNull("fileable_type");
            // Null strings bypass parsing and are stored as null; only a present but unrecognised
            // value throws.
            fileableType = rawType == null ? null : FileableType.safeFromValue(rawType);
            String rawOrientation = json.getStringOrNull("orientation");
            orientation =
                rawOrientation == null ? null : ItemOrientation.safeFromValue(rawOrientation);
          } catch (IllegalArgumentException e) {
            // Either the type or the orientation failing drops the record, so no partial row is
            // written.
            return new TableRows("photo_versions", CollectionsKt.emptyList());
          }
          ArrayList<ContentRecord> list = new ArrayList<>();
          ContentRecord row = new ContentRecord();
          // These getters are the non-null variants; lang_id alone is read as optional.
          row.longs.put("_id", json.getLong("id"));
          row.longs.put("catalog_id", json.getLong("catalog_id"));
          row.putString("fileable_type", fileableType);
          row.longs.put("fileable_id", json.getLong("fileable_id"));
          row.longs.put("lang_id", json.getLongOrNull("lang_id"));
          row.putString("orientation", orientation);
          list.add(row);
          return new TableRows("photo_versions", list);
        }
      case 4:
        {
          ServerJson json = (ServerJson) input;
          String orientation;
          try {
            String rawOrientation = json.getStringOrNull("orientation");
            orientation =
                rawOrientation == null ? null : ItemOrientation.safeFromValue(rawOrientation);
          } catch (IllegalArgumentException e) {
            return new TableRows("video_versions", CollectionsKt.emptyList());
          }
          ArrayList<ContentRecord> list = new ArrayList<>();
          ContentRecord row = new ContentRecord();
          row.longs.put("_id", json.getLong("id"));
          row.longs.put("catalog_id", json.getLong("catalog_id"));
          // Video records have no type field, so the type is fixed and the id is taken from
          // video_id.
          row.putString("fileable_type", "video");
          row.longs.put("fileable_id", json.getLong("video_id"));
          row.longs.put("lang_id", json.getLongOrNull("lang_id"));
          row.putString("orientation", orientation);
          list.add(row);
          return new TableRows("video_versions", list);
        }
      case 5:
        {
          ListConverter converter = (ListConverter) source;
          List list = (List) input;
          // The whole list goes to the converter in one call and its result is returned unchanged.
          return converter.convert(list);
        }
      case 6:
        {
          TableNameProvider provider = (TableNameProvider) source;
          Date date = (Date) input;
          ContentRecord row = new ContentRecord();
          // Yields exactly one row per call, keyed by the provider's table name with the date's
          // timestamp.
          row.putString("table_name", provider.tableName);
          row.longs.put("timestamp", date.date);
          return new TableRows("refresh_dates", CollectionsKt.listOf(row));
        }
      case 7:
        {
          Categories categories = (Categories) source;
          Category category = (Category) input;
          // Loads the children with the flag false and attaches them to the same object. The input
          // category is mutated and returned rather than copied.
          category.addCategoryChildren(
              categories.loadChildren(category.catalog(), category, category.id(), false));
          return category;
        }
      case 9:
        {
          // The cart entry of the id, removed from the cart.
          return ((app.data.CartProvider) source).deleteConfigurations(CollectionsKt.listOf((Long) input));
        }
      default:
        {
          // Reached for kind 8, from the AccessoryFilter constructor.
          ConfigurationLoader.AccessoryFilter filter = (ConfigurationLoader.AccessoryFilter) source;
          Configuration configuration = (Configuration) input;
          Iterable accessories = filter.filter(configuration.accessories().values());
          // The filtered size, when known, presizes the list; otherwise 10 is used.
          ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accessories, 10));
          Iterator iterator = accessories.iterator();
          while (iterator.hasNext()) {
            BasePart part = (Accessory) iterator.next();
            // Looks up the owner by the parent id of the accessory's location relationship.
            Modifiable modifiable =
                configuration.modifiableForInstanceId(
                    part.relationship().location().parentId, false);
            // An accessory whose parent cannot be found throws NullPointerException, failing the
            // whole mapping rather than skipping that accessory.
            Objects.requireNonNull(modifiable);
            list.add(new Pair<>(modifiable, part));
          }
          // Emits one Pair per filtered accessory in iteration order; an empty filter result gives
          // an empty Flowable.
          return Flowable.fromIterable(list);
        }
    }
  }

  /**
   * Each constructor sets the kind read by apply and stores the matching source.
   */
  public RowMapper(CatalogSource source) {
    kind = 0;
    this.source = source;
  }

  public RowMapper(LocationOverridesCache source) {
    kind = 1;
    this.source = source;
  }

  public RowMapper(ZoneOverridesCache source) {
    kind = 2;
    this.source = source;
  }

  public RowMapper(PhotoVersionsCache source) {
    kind = 3;
    this.source = source;
  }

  public RowMapper(VideoVersionsCache source) {
    kind = 4;
    this.source = source;
  }

  public RowMapper(ListConverter source) {
    kind = 5;
    this.source = source;
  }

  public RowMapper(TableNameProvider source) {
    kind = 6;
    this.source = source;
  }

  public RowMapper(Categories source) {
    kind = 7;
    this.source = source;
  }

  /**
   * Uses kind 9, the cart deletion branch, which passes the input id as a one-element list.
   */
  public RowMapper(app.data.CartProvider source) {
    kind = 9;
    this.source = source;
  }

  /**
   * Sets kind 8, which has no case of its own and so takes the default branch of apply.
   */
  public RowMapper(ConfigurationLoader.AccessoryFilter source) {
    kind = 8;
    this.source = source;
  }
}
