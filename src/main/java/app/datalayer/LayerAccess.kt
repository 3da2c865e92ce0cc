package app.datalayer

import datalayer.DataLayer
import datalayer.DataLayerManager

/** A data layer that reads through its manager's store. */
open class LayerAccess(val dataLayerManager: DataLayerManager) : DataLayer(dataLayerManager)
