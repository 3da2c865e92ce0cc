package app.catalog.search

import app.catalog.dao.CatalogSql
import app.configuration4.TargetOverrideLoader
import caching.BoundedCache
import com.talrerel.osmose.core.model.enums.TargetOverrideType
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Zone
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import functional.Mapper
import functional.ThreeArgMapper
import functional.TwoArgMapper

/** The zones layer of the data-layer registry: the zones (shade targets) of accessories and structures. */
class Zones(manager: DataLayerManager) : DataLayer(manager) {
    /** Overridable state per container (dressing) and zone; emptied with this layer's cache. */
    private val overridesCache = BoundedCache<Long, MutableMap<Long, Long>>(50)

    override fun clearCache() {
        overridesCache.clear()
    }

    /**
     * Gives each modifiable whose construction data is not ready the zones it carries: an
     * accessory its own, a structure those of its furniture (filed under the furniture's dressing).
     */
    fun attachZones(modifiables: Collection<Modifiable>, catalog: Catalog?) {
        val zones = manager.store.database().zones()
        val (structures, others) = modifiables.partition { it is Structure }
        // Accessory rows end with the owner, which is both the container and the key.
        attach(others, catalog, ThreeArgMapper { _, _, ownerIds -> zones.findZones(ownerIds) }, 5)
        // Structure rows end with the dressing (container), then the structure (key).
        attach(structures, catalog, ThreeArgMapper { _, structureIds, _ -> findStructureZones(structureIds) }, 6)
    }

    private fun attach(
        modifiables: Collection<Modifiable>,
        catalog: Catalog?,
        query: ThreeArgMapper<String?, Collection<Long>, Collection<Long>, DbCursor>,
        keyColumn: Int,
    ) {
        if (modifiables.isEmpty()) return
        val input = TargetOverrideLoader.AttachInput()
        input.overridesCache = overridesCache
        input.modifiables = modifiables
        input.catalog = catalog
        input.modifiableType = Modifiable.ModifiableType.SHADES
        @Suppress("UNCHECKED_CAST")
        input.collectionCursorFactory = FunctionMapper(this) as Mapper<Collection<Long>, DbCursor>
        input.queryFactory = query
        input.targetExtractor =
            // The stored zone has no flag of its own: TargetOverrideLoader decides from the shades linked there.
            TwoArgMapper<DbCursor, Catalog?, BaseTarget> { row, _ ->
                Zone(row.getLong(0), row.getString(1), row.getStringOrNull(2), row.getStringOrNull(3), null,
                    row.getDoubleOrNull(4)?.toInt(), true, false, false)
            }
        input.containerIdExtractor = Mapper { row -> row.getLong(5) }
        input.keyExtractor = Mapper { row -> row.getLong(keyColumn) }
        TargetOverrideLoader.attachTargets(input)
    }

    /** The zones of the structures' furnitures: the zone columns, the dressing id, the structure id. */
    private fun findStructureZones(structureIds: Collection<Long>): DbCursor {
        val args = arrayListOf<Any?>(TargetOverrideType.safeFromValue(TargetOverrideType.FURNITURE.name))
        val inIds = CatalogSql.inClause("structures._id", structureIds, args)
        return manager.store.sql().query(
            "SELECT accessory_zone.target_id, accessory_zone.name, accessory_zone.guidance, accessory_zone.config_target, " +
                "accessory_zone.rotation_increment, furnitures.dressing_id, structures._id FROM structures " +
                "JOIN furnitures ON furnitures._id = structures.furniture_id " +
                "JOIN accessory_zone ON accessory_zone.object_id = furnitures._id AND accessory_zone.object_type = ? " +
                "WHERE $inIds ORDER BY furnitures.dressing_id, structures._id, accessory_zone._id",
            args,
        )
    }
}
