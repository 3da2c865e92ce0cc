package furniture

/** A furniture with the options chosen for it. */
class FurnitureConfig(
    val item: FurnitureItem,
    val options: List<FurnitureItem.FurnitureOption>,
)
