package app.configuration3

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The preferences layer of the data-layer registry. */
class Preferences(manager: DataLayerManager) : DataLayer(manager)
