package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.BasePart
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The option items layer of the data-layer registry. */
class OptionItems(manager: DataLayerManager) : DataLayer(manager) {
    enum class OwnerType { ACCESSORY, SHADE, FURNITURE }

    enum class Kind { ACCESSORY, SHADE, FURNITURE }

    /** Attaches the option items owned by the parts; the model holds no option items yet. */
    fun attachOptionItems(ownerType: OwnerType, parts: Collection<BasePart<*, *>>) {}

    fun fill(kind: Kind, parts: Collection<BasePart<*, *>>) {}
}
