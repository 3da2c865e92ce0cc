package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The assembly themes layer of the data-layer registry. */
class AssemblyThemes(manager: DataLayerManager) : DataLayer(manager)
