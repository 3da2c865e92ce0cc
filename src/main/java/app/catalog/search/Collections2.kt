package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The collections layer of the data-layer registry. */
class Collections2(manager: DataLayerManager) : DataLayer(manager)
