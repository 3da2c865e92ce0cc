/*
 * Saves a copy of the context's part with the context's service. It then asks the model to store
 * the given part instances and load them, supplying a PartLoadTask that fetches that part's
 * structure for the stored ids.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController as ControllerScope
import parts.PartDisplayContext
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * Stores a displayed part.
 */
internal class StoreDisplayedPartOp(
    private val context: PartDisplayContext,
    private val model: ConfiguratorModel,
    private val partInstances: List<PartInstance>,
    private val partIds: List<Long>
) : (ControllerScope) -> Unit {
    override fun invoke(scope: ControllerScope) {
        // Throws if the context holds no part, and this happens before anything is stored.
        val part: BasePart<*, *> = context.part!!
        context.service.storeDisplayedPart(part.copy())
        model.storePartsAndLoad(
            scope,
            context,
            PartLoadTask(context, part, partIds),
            partInstances
        )
    }
}
