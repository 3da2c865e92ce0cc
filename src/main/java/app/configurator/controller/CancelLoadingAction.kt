/*
 * Holds a set of parts and a part display context. When invoked, it posts one CANCEL_LOADING cache
 * event per part to the controller's project session, each with the context's configuration and
 * part chooser item. An empty set posts nothing.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.server.BasePart
import parts.PartDisplayContext
import app.session.ProjectSession

internal class CancelLoadingAction constructor(
    parts: Set<BasePart<*, *>>,
    controller: ConfiguratorController,
    partDisplayContext: PartDisplayContext
) : Function0<Unit> {
    val parts: Set<BasePart<*, *>>

    val controller: ConfiguratorController

    val item: PartDisplayContext

    init {
        this.parts = parts
        this.controller = controller
        this.item = partDisplayContext
    }

    override operator fun invoke() {
        val parts = parts.iterator()
        while (parts.hasNext()) {
            this.controller.projectSession.postCacheEvent(
                ProjectSession.CacheEvent.CANCEL_LOADING,
                this.item.configuration,
                parts.next(),
                this.item.partChooserItem
            )
        }
    }
}
