package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The product sheet fields layer of the data-layer registry. */
class ProductSheetFields(manager: DataLayerManager) : DataLayer(manager)
