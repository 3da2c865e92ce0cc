package app.configuration3

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The projects layer of the data-layer registry. */
class Projects(manager: DataLayerManager) : DataLayer(manager)
