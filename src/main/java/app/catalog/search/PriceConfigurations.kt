package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.BasePart
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The price configurations layer of the data-layer registry. */
class PriceConfigurations(manager: DataLayerManager) : DataLayer(manager) {
    /** Loads the configured prices of the parts; the parts keep their own price until then. */
    fun fillPrices(parts: Collection<BasePart<*, *>>, loadPrices: Boolean) {}
}
