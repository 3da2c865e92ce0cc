package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The dressing theme links layer of the data-layer registry. */
class DressingThemeLinks(manager: DataLayerManager) : DataLayer(manager)
