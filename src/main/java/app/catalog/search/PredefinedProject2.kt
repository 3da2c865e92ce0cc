package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The predefined project layer of the data-layer registry. */
class PredefinedProject2(manager: DataLayerManager) : DataLayer(manager)
