package repositories

import furniture.Furniture2
import furniture.FurnitureItem

/** Where the furnitures are read from. */
interface FurnitureRepository {
    /** Loads the variants that the packs of [packIds] offer for the furniture [item] of [type]. */
    fun loadPackVariants(item: FurnitureItem, type: Furniture2.FurnitureType, packIds: Iterable<*>)
}
