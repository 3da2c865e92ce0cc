package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The categories layer of the data-layer registry. */
class Categories(manager: DataLayerManager) : DataLayer(manager)
