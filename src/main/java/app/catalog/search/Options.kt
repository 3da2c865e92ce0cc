package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.BasePart
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The options layer of the data-layer registry. */
class Options(manager: DataLayerManager) : DataLayer(manager) {
    /** Attaches the options of the parts; the model holds no options on parts yet. */
    fun attachOptions(parts: Collection<BasePart<*, *>>) {}

    fun fill(parts: Collection<BasePart<*, *>>) = attachOptions(parts)
}
