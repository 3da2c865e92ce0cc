package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The dynamic field links layer of the data-layer registry. */
class DynamicFieldLinks(manager: DataLayerManager) : DataLayer(manager)
