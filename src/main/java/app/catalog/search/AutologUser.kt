package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The user infos layer of the data-layer registry. */
class AutologUser(manager: DataLayerManager) : DataLayer(manager)
