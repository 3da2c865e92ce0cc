/*
 * Adapts a list of parts into a RemovePartsOp that is run through the model. The displayed-parts
 * set it holds becomes the op's removedParts, so every part in each list passed in is added to
 * that set.
 */
package app.configurator.controller

import app.parts.PartRemovalContext
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * Remove parts from display.
 */
internal class RemovePartsFunction(
    private val model: ConfiguratorModel,
    private val context: PartRemovalContext,
    private val displayedParts: MutableSet<BasePart<*, *>>
) : (List<BasePart<*, *>>) -> Unit {

    override fun invoke(partsToRemove: List<BasePart<*, *>>) {
        model.runOp(
            RemovePartsOp(
                context = context,
                removedParts = displayedParts,
                partsToRemove = partsToRemove,
                model = model
            )
        )
    }
}
