package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The languages layer of the data-layer registry. */
class Langs(manager: DataLayerManager) : DataLayer(manager)
