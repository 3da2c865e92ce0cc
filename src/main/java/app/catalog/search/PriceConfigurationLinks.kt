package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The price configuration links layer of the data-layer registry. */
class PriceConfigurationLinks(manager: DataLayerManager) : DataLayer(manager)
