/*
 * Filter predicate over a caller-owned seenIds set: a furniture passes only on the first sighting
 * of its id, and then only under rule ALL or when it is displayable.
 */
package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Furniture

class FurnitureDeduplicator(
    private val seenIds: MutableSet<Long>,
    private val mode: Furnitures.DisplayableRule,
) : (Furniture) -> Boolean {
    override fun invoke(furniture: Furniture): Boolean =
        if (furniture.id() in seenIds) {
            false
        } else {
            // The id is recorded before the display check, so a hidden first copy with id 5 also
            // rejects a later displayable copy with id 5.
            seenIds += furniture.id()
            mode == Furnitures.DisplayableRule.ALL || furniture.isDisplayable()
        }
}
