/*
 * Attaches assembly locations to accessories and to structures through
 * TargetOverrideLoader.attachTargets. Each update fills an AttachInput with a cache, the objects,
 * a query factory, a cursor factory and extractors. One LocationTempData is shared between the
 * target extractor and the id lambdas, which read it after each row. Accessories and structures
 * use separate caches, and clearCache empties both.
 */
package app.catalog.search

import app.configuration4.TargetOverrideLoader
import caching.BoundedCache
import app.catalog.dao.CatalogSql
import com.talrerel.osmose.core.model.enums.TargetOverrideType
import com.talrerel.osmose.core.model.enums.assembly.LocationType
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Structure
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import functional.Mapper
import functional.ThreeArgMapper

class AccessoryLocationLoader(manager: DataLayerManager) :
    DataLayer(manager) {
    /**
     * This is the overrides cache handed to attachTargets for accessories; structureLocationCache
     * plays the same role for structures.
     */
    val locationCache = BoundedCache<Long, MutableMap<Long, Long>>(50)

    /** The same per furniture assembly, for the structures. */
    private val structureLocationCache = BoundedCache<Long, MutableMap<Long, Long>>(50)

    override fun clearCache() {
        locationCache.clear()
        structureLocationCache.clear()
    }

    fun updateAccessories(
        modifiables: Collection<Modifiable>,
        catalog: Catalog,
    ) {
        // Each call makes its own tempData and AttachInput, so separate calls share only
        // locationCache.
        val tempData = AssemblyLocation.LocationTempData()
        val input = TargetOverrideLoader.AttachInput()
        input.overridesCache = locationCache
        input.modifiables = modifiables
        input.catalog = catalog
        input.modifiableType = Modifiable.ModifiableType.ACCESSORIES
        input.queryFactory =
            com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(this, catalog)
        @Suppress("UNCHECKED_CAST")
        input.collectionCursorFactory = FunctionMapper(this) as Mapper<Collection<Long>, DbCursor>
        input.targetExtractor =
            com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(this, tempData)
        // Both read the row that the target extractor has just read into tempData.
        input.containerIdExtractor = Mapper { tempData.accessoryId }
        // Key and container are the same id here. In updateStructures, by contrast, the key is the
        // structure id from column 10.
        input.keyExtractor = Mapper { tempData.accessoryId }
        TargetOverrideLoader.attachTargets(input)
    }

    /**
     * Gives each structure the female locations its furniture carries, filed under the furniture's
     * assembly, whose links (assembly_link) tell which of them are overridable.
     */
    fun updateStructures(structures: Collection<Structure>, catalog: Catalog?) {
        val tempData = AssemblyLocation.LocationTempData()
        val input = TargetOverrideLoader.AttachInput()
        input.overridesCache = structureLocationCache
        input.modifiables = structures
        input.catalog = catalog
        input.modifiableType = Modifiable.ModifiableType.ACCESSORIES
        // The catalog and the third argument are ignored, so the query depends only on the
        // structure ids.
        input.queryFactory = ThreeArgMapper { _, structureIds, _ -> findStructureLocations(structureIds) }
        @Suppress("UNCHECKED_CAST")
        input.collectionCursorFactory = FunctionMapper(this) as Mapper<Collection<Long>, DbCursor>
        input.targetExtractor =
            com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(this, tempData)
        // Column 9, read into tempData, is the assembly; column 10 the structure.
        input.containerIdExtractor = Mapper { tempData.accessoryId }
        // Rows are keyed by structure, so each structure receives the locations of its own
        // furniture, while the container stays the furniture's assembly.
        input.keyExtractor = Mapper { row -> row.getLong(10) }
        TargetOverrideLoader.attachTargets(input)
    }

    /** The location columns the target extractor reads, then the furniture's assembly and the structure. */
    private fun findStructureLocations(structureIds: Collection<Long>): DbCursor {
        // Arguments are added in the order their placeholders appear: first the object type for
        // the accessory_location join, then whatever inClause adds for the id list, then the
        // female location type for the WHERE.
        val args = arrayListOf<Any?>(TargetOverrideType.safeFromValue(TargetOverrideType.FURNITURE.name))
        val inIds = CatalogSql.inClause("structures._id", structureIds, args)
        args += LocationType.FEMALE.serverValue()
        // COALESCE takes the accessory_location guidance and config target when they are not null,
        // and otherwise the assembly location's own values. Ordering by assembly, structure and
        // position keeps each assembly's rows together and each structure's rows in position
        // order.
        return manager.store.sql().query(
            "SELECT assembly_locations._id, assembly_locations.name, " +
                "COALESCE(accessory_location.guidance, assembly_locations.guidance), assembly_locations.zones_guidance, " +
                "COALESCE(accessory_location.config_target, assembly_locations.config_target), " +
                "assembly_locations.internal_id, assembly_locations.tags, assembly_locations.position, " +
                "assembly_locations.orientation, furnitures.assembly_id, structures._id FROM structures " +
                "JOIN furnitures ON furnitures._id = structures.furniture_id " +
                "JOIN accessory_location ON accessory_location.object_id = furnitures._id AND accessory_location.object_type = ? " +
                "JOIN assembly_locations ON assembly_locations._id = accessory_location.target_id " +
                "WHERE $inIds AND assembly_locations.location_type = ? " +
                "ORDER BY furnitures.assembly_id, structures._id, assembly_locations.position",
            args,
        )
    }
}
