/*
 * Reads accessories from database rows and attaches their related data. loadAccessories and
 * findAccessory run an AccessoryQueries select, and readAccessory maps its columns in a fixed
 * order. loadAccessories feeds the rows through AccessoryRowMapper into a CursorBatchReader, whose
 * AccessoryListFiller calls fillAccessories on each batch. fillAccessories uses the DataFillMode
 * flags to decide which related data to attach: documents, categories, option items, target
 * overrides, construction data and options. It reaches each of these through another data layer of
 * the manager.
 */
package app.catalog.search

import app.configuration4.CursorBatchReader
import app.configuration4.DataFillMode
import app.shade.AccessoryCategories
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.osmose.core.model.enums.typing.AccessoryClassifier
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartCompatibility
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartLocation
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Accessory.AccessoryTempData
import com.talrerel.osmose.core.model.objects.server.AssemblyMaleLocation
import com.talrerel.osmose.core.model.objects.server.AssemblyTags
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Document
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DataLayerManager.DataLayerType
import datalayer.DbCursor
import queries.AccessoryQueries

class AccessoryLoader(manager: DataLayerManager) :
    DataLayer(manager) {
    /** Whether each dressing's shades can be chosen (ShadeConfigLoader), by dressing id. */
    val shadeCache: com.google.common.cache.Cache<Long, com.talrerel.osmose.core.model.enums.furniture.ShadeConfig> =
        com.google.common.cache.CacheBuilder.newBuilder().build()

    /**
     * Copies columns 0 to 39 of the cursor's current row into accessoryTempData, builds the part
     * relationship from columns 40 to 42, and wraps the data in an Accessory. The select must
     * return these columns in exactly this order; a shifted column would land in the wrong field.
     * loadAccessories passes the same tempData for every row, and each call sets every field
     * listed here again.
     */
    fun readAccessory(
        cursor: DbCursor,
        configuration: Configuration,
        instanceId: Long?,
        zoneId: Long,
        instanceType: String,
        accessoryTempData: AccessoryTempData,
    ): Accessory {
        accessoryTempData.id = cursor.getLong(0)
        accessoryTempData.name = cursor.getString(1)
        accessoryTempData.description = cursor.getString(2)
        accessoryTempData.categoriesAsString = cursor.getStringOrNull(3)
        accessoryTempData.price = cursor.getPrice(4)
        accessoryTempData.ecotax = cursor.getEcotax(5)
        accessoryTempData.catalogId = cursor.getLong(6)
        accessoryTempData.reference = cursor.getString(7)
        accessoryTempData.internalReference = cursor.getString(8)
        accessoryTempData.surface = cursor.getDouble(9)
        accessoryTempData.shadeOpacityStyle = ShadeOpacityStyle.fromValue(cursor.getString(10))
        accessoryTempData.shadeRotationStyle = ShadeRotationStyle.fromValue(cursor.getString(11))
        accessoryTempData.hasIncrementalAnchorId = cursor.getBoolean(12)
        accessoryTempData.x = cursor.getDouble(13)
        accessoryTempData.y = cursor.getDouble(14)
        accessoryTempData.z = cursor.getDouble(15)
        accessoryTempData.volumeCheckerTempData.sizeX = cursor.getDouble(16)
        accessoryTempData.volumeCheckerTempData.sizeY = cursor.getDouble(17)
        accessoryTempData.volumeCheckerTempData.sizeZ = cursor.getDouble(18)
        accessoryTempData.volumeCheckerTempData.offsetX = cursor.getDouble(19)
        accessoryTempData.volumeCheckerTempData.offsetY = cursor.getDouble(20)
        accessoryTempData.volumeCheckerTempData.offsetZ = cursor.getDouble(21)
        accessoryTempData.position = cursor.getLong(22)
        accessoryTempData.family = cursor.getStringOrNull(23)
        accessoryTempData.classifier = AccessoryClassifier.fromValue(cursor.getStringOrNull(24))
        accessoryTempData.isModular = cursor.getBoolean(25)
        accessoryTempData.configChoice = cursor.getStringOrNull(26)
        accessoryTempData.isEmpty = cursor.getBoolean(27)
        accessoryTempData.isBusinessItem = cursor.getBoolean(28)
        accessoryTempData.mirroredName = cursor.getStringOrNull(29)
        accessoryTempData.mirroredReference = cursor.getStringOrNull(30)
        accessoryTempData.referencePattern = cursor.getStringOrNull(31)
        accessoryTempData.isVisibleInRecap = cursor.getBooleanOrNull(32)
        accessoryTempData.isIncludedInDimensions = cursor.getBooleanOrNull(33)
        accessoryTempData.extendClickableArea = cursor.getBoolean(34)
        accessoryTempData.vat = cursor.getPrice(35)
        accessoryTempData.ecomobilierCode = cursor.getStringOrNull(36)
        accessoryTempData.ecomobilier = cursor.getPrice(37)
        accessoryTempData.costPrice = cursor.getPrice(38)
        accessoryTempData.isSelectable = cursor.getBoolean(39)

        // The anchor id and the zone passed in make up the part location. Column 42 holds the
        // targets, which are parsed together with instanceType, the suffix of the caller's first
        // anchor target.
        val anchorId = cursor.getLong(40)
        val compatibilityId = cursor.getLong(41)
        val targets =
            PartInstance.PartTarget.fromAsList(cursor.getStringOrNull(42), instanceType)
        val location =
            PartLocation(
                zoneId,
                anchorId,
                targets,
            )
        // The compatibility pairs the assembly id of the configuration's furniture with column 41.
        // The !! throws NullPointerException when that furniture has no assembly id, so every
        // caller needs a configuration whose furniture has one.
        accessoryTempData.relationship =
            PartInstance.from(
                instanceId,
                location,
                PartCompatibility(
                    configuration.furniture().assemblyId()!!.toLong(),
                    compatibilityId,
                ),
            )
        // linkTo runs before the accessory is returned, so both callers get an accessory already
        // tied to the configuration it was read with.
        return Accessory(accessoryTempData).apply { linkTo(configuration) }
    }

    /**
     * Attaches zones and assembly locations to every accessory on each call. It reads male
     * locations and 3D documents only for accessories not yet flagged as construction-data-ready,
     * keyed by the second value of fileableInfo, which both queries match as the owner id. All
     * accessories are flagged ready at the end. A second call with the same accessories therefore
     * queries no locations or documents and adds no duplicates.
     */
    fun fillConstructionData(
        furnitures: Collection<Accessory>,
        catalog: Catalog,
    ) {
        manager.zones.attachZones(furnitures, catalog)
        manager.assemblyLocations.updateAccessories(furnitures, catalog)
        // Several accessories can share one owner id, so each key maps to a list. When every
        // accessory is already ready, the map is empty and both queries are skipped.
        val locationsByAccessoryId =
            furnitures.filterNot(Accessory::isConstructionDataReady)
                .groupBy { it.fileableInfo.second }
        if (locationsByAccessoryId.isNotEmpty()) {
            manager.assemblyLocations.manager.store.repositories()
                .maleLocations()
                .selectByOwner("accessory", locationsByAccessoryId.keys)
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        // Column 2 is the owner id, and a row whose owner is not among the keys is
                        // ignored. Column 0 and the tags string in column 1 build the location.
                        locationsByAccessoryId[cursor.getLong(2)]
                            ?.let { accessories ->
                                // One location per row, shared by every accessory of that row
                                val location =
                                    AssemblyMaleLocation(
                                        cursor.getLong(0),
                                        AssemblyTags.tagsFromString(cursor.getString(1)),
                                    )
                                accessories.forEach { it.maleLocations.add(location) }
                            }
                    }
                }
            // The accessories' 3D documents (their photos aside), read with them as a structure's are.
            manager.store.database().documentDao().findFiled("accessory", locationsByAccessoryId.keys, null).use { cursor ->
                while (cursor.moveToNext()) {
                    // Column 3 is the document type compared with "photo". Column 4 is the owner
                    // id used to find the accessories whose models() receive the document.
                    if (cursor.getString(3) == "photo") continue
                    val document = Document(
                        cursor.getLong(0), cursor.getString(1), cursor.getLongOrNull(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getString(5), cursor.getStringOrNull(6),
                    )
                    locationsByAccessoryId[cursor.getLong(4)]?.forEach { it.models().add(document) }
                }
            }
        }
        // Runs even when nothing was queried, including for accessories that were already ready.
        furnitures.forEach { it.setConstructionDataReady(true) }
    }

    /**
     * Each DataFillMode flag enables one group on its own, in the order other data, construction
     * data, options. For example, a mode with only fillConstructionData set runs
     * fillConstructionData alone. The categories and target-overrides layers come from getOrCreate
     * and are cast with as, so a layer of another type there throws ClassCastException.
     */
    fun fillAccessories(
        furnitures: Collection<Accessory>,
        associatedCatalog: Catalog,
        fillMode: DataFillMode,
    ) {
        if (fillMode.fillOther) {
            manager.documents.attachDocuments(furnitures)
            (
                manager.getOrCreate(DataLayerType.ACCESSORY_CATEGORIES) as AccessoryCategories
            ).attachCategories(furnitures)
            manager.optionItems.attachOptionItems(OptionItems.OwnerType.ACCESSORY, furnitures)
            (manager.getOrCreate(DataLayerType.TARGET_OVERRIDES) as TargetOverrides)
                .attachTargetOverrides(isFurniture = false, furnitures.groupBy { it.id() })
        }
        if (fillMode.fillConstructionData) {
            fillConstructionData(furnitures, associatedCatalog)
        }
        if (fillMode.fillOptions) {
            manager.options.attachOptions(furnitures)
        }
    }

    /**
     * @throws IllegalArgumentException if any required argument not set
     */
    fun findAccessory(
        target: Configuration,
        id: Long? = null,
        reference: String? = null,
        configChoice: String? = null,
        instanceId: Long? = null,
        partLocation: PartLocation,
        partCompatibility: PartCompatibility,
    ): Accessory? {
        // At least one of id, reference and configChoice must be non-null; if all three are null,
        // require throws before any query runs.
        require(!(id == null && reference == null && configChoice == null)) {
            "Accessory should be identified at least by id, reference or config choice !"
        }

        // The catalog's accessory sorting is passed as the order, and only the first row is read,
        // so a match returns at most one accessory and no row gives null. The accessory is read
        // with a fresh AccessoryTempData and the given instanceId, and it is not passed through
        // fillAccessories here.
        return accessoryQueries
            .selectAccessories(
                id,
                reference,
                configChoice,
                target,
                partLocation,
                partCompatibility,
                sortingOrder = target.requireCatalog().sorting().accessories,
            )
            .use { cursor ->
                if (cursor.moveToNext()) {
                    readAccessory(
                        cursor = cursor,
                        configuration = target,
                        instanceId = instanceId,
                        zoneId = partLocation.level,
                        instanceType = partLocation.firstTargetAsAnchor().suffix(),
                        accessoryTempData = AccessoryTempData(),
                    )
                } else {
                    null
                }
            }
    }

    /**
     * @throws IllegalArgumentException if any required argument not set
     */
    fun hasAccessory(
        id: Long? = null,
        reference: String? = null,
        configChoice: String? = null,
        partInstance: PartInstance,
    ): Boolean {
        // Same rule as findAccessory: all three identifiers null makes require throw.
        require(!(id == null && reference == null && configChoice == null)) {
            "Accessory should be identified at least by id, reference or config choice !"
        }

        // The state is the boolean in column 0 of the first row. When the query returns no row,
        // the answer is false, the same as a stored false.
        return accessoryQueries
            .selectAccessoryState(
                id = id,
                reference = reference,
                configChoice = configChoice,
                partInstance = partInstance,
            )
            .use {
                if (it.moveToNext()) {
                    it.getBoolean(0)
                } else {
                    false
                }
            }
    }

    /**
     * Reads every accessory the query returns for the location and compatibility, with all rows
     * sharing one AccessoryTempData through AccessoryRowMapper. Each batch is filled by
     * AccessoryListFiller using fillMode before readAll returns. An Exception thrown while reading
     * or filling is logged and turns the whole result into an empty list, even after earlier
     * batches were filled. An exception from selectAccessories itself is thrown outside the try
     * and propagates.
     */
    fun loadAccessories(
        target: Configuration,
        location: PartLocation,
        compatibility: PartCompatibility,
        fillMode: DataFillMode,
    ): List<Accessory> {
        return accessoryQueries
            .selectAccessories(
                target = target,
                location = location,
                compatibility = compatibility,
                sortingOrder = target.requireCatalog().sorting().accessories,
            )
            .use { cursor ->
                try {
                    val extractor: (DbCursor) -> Accessory =
                        AccessoryRowMapper(
                            loader = this,
                            configuration = target,
                            location = location,
                            tempData = AccessoryTempData(),
                        )
                    // The consumer, cursor and extractor are all set on the reader before readAll
                    // runs.
                    val batchReader: CursorBatchReader<Accessory> =
                        CursorBatchReader.factory.create<Accessory>(150).apply {
                            withBatchConsumer(
                                AccessoryListFiller(
                                    accessoryLoader = this@AccessoryLoader,
                                    catalog = target.requireCatalog(),
                                    fillMode = fillMode,
                                ),
                            )
                            withCursor(cursor)
                            withExtractor(extractor)
                        }
                    batchReader.readAll()
                } catch (e: Exception) {
                    // A failed read is logged and yields an empty list
                    android.util.Log.w("AccessoryLoader", "Failed to load accessories", e)
                    emptyList<Accessory>()
                }
            }
    }

    /**
     * This is a getter, not a stored field, so each access fetches the accessory queries from the
     * manager's store again.
     */
    val accessoryQueries: AccessoryQueries get() =
        manager.store.repositories().accessories()
}
