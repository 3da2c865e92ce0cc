package app.environment

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The environments layer of the data-layer registry. */
class Environments(manager: DataLayerManager) : DataLayer(manager)
