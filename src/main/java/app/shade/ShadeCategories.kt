package app.shade

import com.talrerel.osmose.core.model.objects.server.Shade
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The shade categories layer of the data-layer registry. */
class ShadeCategories(manager: DataLayerManager) : DataLayer(manager) {
    /** Resolves the shades' categories; the shades keep their category ids until then. */
    fun addCategories(shades: Collection<Shade>) {}
}
