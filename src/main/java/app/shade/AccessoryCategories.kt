package app.shade

import com.talrerel.osmose.core.model.objects.server.Accessory
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The accessory categories layer of the data-layer registry. */
class AccessoryCategories(manager: DataLayerManager) : DataLayer(manager) {
    /** Resolves the accessories' categories; the accessories keep their category ids until then. */
    fun attachCategories(accessories: Collection<Accessory>) {}
}
