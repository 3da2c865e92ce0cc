package app.catalog.search

import app.configuration4.TargetOverrideLoader
import caching.BoundedCache
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Zone
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import functional.Mapper
import functional.ThreeArgMapper
import functional.TwoArgMapper

/** The zones layer of the data-layer registry: the zones (shade targets) of accessories. */
class Zones(manager: DataLayerManager) : DataLayer(manager) {
    /** Overridable state per accessory and zone; emptied with this layer's cache. */
    private val overridesCache = BoundedCache<Long, MutableMap<Long, Long>>(50)

    override fun clearCache() {
        overridesCache.clear()
    }

    /** Gives each accessory whose construction data is not ready the zones it carries. */
    fun attachZones(accessories: Collection<Accessory>, catalog: Catalog) {
        val zones = manager.store.database().zones()
        val input = TargetOverrideLoader.AttachInput()
        input.overridesCache = overridesCache
        input.modifiables = accessories
        input.catalog = catalog
        input.modifiableType = Modifiable.ModifiableType.SHADES
        @Suppress("UNCHECKED_CAST")
        input.collectionCursorFactory = FunctionMapper(this) as Mapper<Collection<Long>, DbCursor>
        input.queryFactory = ThreeArgMapper { _, _, ownerIds -> zones.findZones(ownerIds) }
        input.targetExtractor =
            TwoArgMapper<DbCursor, Catalog?, BaseTarget> { row, _ ->
                Zone(row.getLong(0), row.getString(1), row.getStringOrNull(2), row.getStringOrNull(3), null,
                    row.getDoubleOrNull(4)?.toInt(), false, false, false)
            }
        input.containerIdExtractor = Mapper { row -> row.getLong(5) }
        input.keyExtractor = Mapper { row -> row.getLong(5) }
        TargetOverrideLoader.attachTargets(input)
    }
}
