/*
 * Batch consumer that hands each list of accessories to AccessoryLoader.fillAccessories, with the
 * catalog and fill mode fixed at construction, so every batch is filled the same way.
 */
package app.catalog.search

import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Catalog

class AccessoryListFiller(
    private val accessoryLoader: AccessoryLoader,
    private val catalog: Catalog,
    private val fillMode: DataFillMode,
) : (List<Accessory>) -> Unit {
    override fun invoke(accessories: List<Accessory>) {
        accessoryLoader.fillAccessories(furnitures = accessories, associatedCatalog = catalog, fillMode = fillMode)
    }
}
