/*
 * Batch consumer that fills each list of furnitures through Furnitures.fillFurnitures, always with
 * DataFillMode.ALL.
 */
package app.catalog.search

import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.objects.server.Furniture

class FurnitureListFiller(private val loader: Furnitures) : (List<Furniture>) -> Unit {
    override fun invoke(furnitures: List<Furniture>) {
        loader.fillFurnitures(furnitures, DataFillMode.ALL)
    }
}
