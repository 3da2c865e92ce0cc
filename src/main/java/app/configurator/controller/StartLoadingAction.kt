/*
 * Captures a model, controller, load id, part list and optional part chooser item, and passes all
 * of them unchanged to the model's startLoading when invoked. It takes no argument, so it can be
 * run later as a plain task.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart

internal class StartLoadingAction constructor(
    model: ConfiguratorModel,
    controller: ConfiguratorController,
    loadId: Long,
    parts: List<BasePart<*, *>>,
    item: PartChooserItem?
) : Function0<Unit> {
    val model: ConfiguratorModel

    val controller: ConfiguratorController

    val loadId: Long

    val parts: List<BasePart<*, *>>

    val item: PartChooserItem?

    init {
        this.model = model
        this.controller = controller
        this.loadId = loadId
        this.parts = parts
        this.item = item
    }

    override operator fun invoke() {
        this.model.startLoading(
            this.controller,
            this.loadId,
            this.parts,
            this.item
        )
    }
}
