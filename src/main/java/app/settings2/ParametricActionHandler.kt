/*
 * Handles the two actions on parametric catalog items for the CatalogHost in host, which must be
 * set first because each action reads it with !!. Both actions do nothing unless the host is bound
 * and its activity is not stopped. The secondary action follows the item's end action: add its
 * furniture to the cart, emit its direct children, or visualize its furniture. Any other end
 * action throws IllegalArgumentException. Children are emitted only when the host's
 * explorationSubject is not null.
 */
package app.settings2

import actions.ActionHandler
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem

class ParametricActionHandler : ActionHandler {
    override val state = ActionHandler.State()
    var host: CatalogHost? = null

    override fun onPrimaryAction(origin: CatalogItem) {
        val parent = host!!
        if (parent.isBound) {
            val activity = host!!.activity!!
            if (!activity.isStopped()) {
                // Maps each dimensions kind to its item-count level, so PARAMETRIC_DIMENSIONS
                // emits children of kind PARAMETRIC_ITEM_COUNT. Other kinds throw.
                val kind = when (origin.kind) {
                    CatalogItem.Kind.PARAMETRIC_DIMENSIONS -> CatalogItem.Kind.PARAMETRIC_ITEM_COUNT
                    CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME -> CatalogItem.Kind.PARAMETRIC_ITEM_COUNT_OPTISSIME
                    else -> throw IllegalArgumentException("Unsupported parametric item : " + origin.kind)
                }
                val explorationSubject = host!!.state.explorationSubject
                explorationSubject?.emit(CatalogItem.childItems(origin, kind))
            }
        }
    }

    override fun onSecondaryAction(origin: CatalogItem) {
        val parent = host!!
        if (parent.isBound) {
            val activity = host!!.activity!!
            if (!activity.isStopped()) {
                when (origin.endAction!!) {
                    CatalogItem.EndAction.ADD_TO_CART -> host!!.addToCart(origin.configuration()!!.furniture(), true)
                    CatalogItem.EndAction.DISPLAY_CATEGORY -> {
                        val explorationSubject = host!!.state.explorationSubject
                        explorationSubject?.emit(CatalogItem.childItems(origin, CatalogItem.Kind.DIRECT_CHILDREN))
                    }
                    CatalogItem.EndAction.VISUALIZE -> host!!.visualize(origin.configuration()!!.furniture()!!, true)
                    else -> throw IllegalArgumentException("Unsuported parametric end action : " + origin.endAction)
                }
            }
        }
    }

    companion object
}
