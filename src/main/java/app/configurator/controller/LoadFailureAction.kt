/*
 * Applies a failed part load to the configurator model, then empties the pending part set and runs
 * the context's callbacks.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.server.BasePart
import parts.PartDisplayContext

internal class LoadFailureAction constructor(
    model: ConfiguratorModel,
    error: Throwable,
    item: PartDisplayContext,
    parts: MutableSet<BasePart<*, *>>
) : Function1<ConfiguratorController, Unit?> {
    private val model: ConfiguratorModel

    private val error: Throwable

    val item: PartDisplayContext

    val parts: MutableSet<BasePart<*, *>>

    init {
        this.model = model
        this.error = error
        this.item = item
        this.parts = parts
    }

    /**
     * Returns null when the context has no callbacks, and Unit after running them in order.
     */
    override operator fun invoke(controller: ConfiguratorController): Unit? {
        this.model.applyLoadFailure(
            controller,
            this.error,
            this.item.configuration.instanceId(),
            this.parts.toList(),
            this.item.partChooserItem
        )
        // The parts went to the model as a toList copy, so clearing this set, the one passed to
        // the constructor, leaves that list intact.
        this.parts.clear()
        val callbacks = this.item.callbacks ?: return null
        for (callback in callbacks) {
            callback.run()
        }
        return Unit
    }
}
