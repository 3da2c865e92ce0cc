/*
 * Applies successfully loaded parts to the configurator model, then finishes caching for a second
 * set of parts.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.util.Pair
import com.talrerel.osmose.core.model.objects.server.BasePart
import parts.PartDisplayContext
import parts.ResultHolder
import app.session.ProjectSession

internal class LoadedPartsAction constructor(
    model: ConfiguratorModel,
    item: PartDisplayContext,
    parts: Pair<List<BasePart<*, *>>, ResultHolder>,
    parts1: MutableSet<BasePart<*, *>>
) : Function1<ConfiguratorController, Unit> {
    val model: ConfiguratorModel

    val item: PartDisplayContext

    val parts: Pair<List<BasePart<*, *>>, ResultHolder>

    val parts1: MutableSet<BasePart<*, *>>

    init {
        this.model = model
        this.item = item
        this.parts = parts
        this.parts1 = parts1
    }

    /**
     * The model gets the configuration's instanceId, the first value of parts as the part list and
     * the second as the ResultHolder.
     */
    override operator fun invoke(input: ConfiguratorController) {
        this.model.applyLoadedParts(
            input,
            this.item.configuration.instanceId(),
            this.parts.first,
            this.item.partChooserItem,
            this.parts.second
        )
        // Each part in parts1, the set passed to the constructor, gets one FINISH_CACHE_LOADING
        // event. The set is then emptied, so a second invoke would post no events.
        for (part in this.parts1) {
            input.projectSession.postCacheEvent(
                ProjectSession.CacheEvent.FINISH_CACHE_LOADING,
                this.item.configuration,
                part,
                this.item.partChooserItem
            )
        }
        this.parts1.clear()
    }
}
