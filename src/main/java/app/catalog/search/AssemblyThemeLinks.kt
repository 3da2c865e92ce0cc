package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The assembly theme links layer of the data-layer registry. */
class AssemblyThemeLinks(manager: DataLayerManager) : DataLayer(manager)
