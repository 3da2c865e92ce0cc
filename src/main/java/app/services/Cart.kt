package app.services

import com.talrerel.osmose.core.model.objects.server.Furniture

/** The cart an app build hands to the configurator. */
interface Cart {
    /** Adds a configuration of each furniture to the cart. */
    fun addFurnitures(furnitures: List<Furniture>)
}
