package app.configuration3

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The local tags layer of the data-layer registry. */
class LocalTags(manager: DataLayerManager) : DataLayer(manager)
