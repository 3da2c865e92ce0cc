package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The zone links layer of the data-layer registry. */
class ZoneLinks(manager: DataLayerManager) : DataLayer(manager)
