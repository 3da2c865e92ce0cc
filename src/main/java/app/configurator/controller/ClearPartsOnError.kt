package app.configurator.controller

import app.configuration.ConfiguratorController
import app.parts.PartRemovalContext
import com.talrerel.osmose.core.model.objects.server.BasePart

class ClearPartsOnError(
  val controller: ConfiguratorModel,
  val throwable: Throwable,
  val context: PartRemovalContext,
  val parts: MutableSet<BasePart<*, *>>
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(app: ConfiguratorController) {
    // The error is reported with a copy of the collected parts, so they reach
    // handleLoadError.
    controller.handleLoadError(
        app,
        throwable,
        context.configuration.instanceId(),
        parts.toList(),
        context.source,
        context.callback
    )
    // This clears the caller's own set, discarding the parts gathered so far.
    parts.clear()
  }
}
