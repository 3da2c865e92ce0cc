package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The version layer of the data-layer registry. */
class ConfigDao(manager: DataLayerManager) : DataLayer(manager)
