package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.BasePart
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The target overrides layer of the data-layer registry. */
class TargetOverrides(manager: DataLayerManager) : DataLayer(manager) {
    /** Attaches the target overrides of the parts, by part id; the model holds none yet. */
    fun attachTargetOverrides(isFurniture: Boolean, partsById: Map<Long, List<BasePart<*, *>>>) {}
}
