package app.catalog.search

import app.configuration4.TargetOverrideLoader
import caching.BoundedCache
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import functional.Mapper

class AccessoryLocationLoader(manager: DataLayerManager) :
    DataLayer(manager) {
    /**
     * Holds at most 50 entries and is emptied whenever this layer's cache is cleared.
     */
    val locationCache = BoundedCache<Long, MutableMap<Long, Long>>(50)

    override fun clearCache() {
        locationCache.clear()
    }

    /**
     * Builds the attach input for accessory locations and hands it to TargetOverrideLoader, with
     * locationCache as its overrides cache.
     */
    fun updateAccessories(
        modifiables: Collection<Modifiable>,
        catalog: Catalog,
    ) {
        // Created once per call and passed to the target extractor.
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
        input.keyExtractor = Mapper { tempData.accessoryId }
        TargetOverrideLoader.attachTargets(input)
    }
}
