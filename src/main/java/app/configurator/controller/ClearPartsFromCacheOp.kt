/*
 * Reports an UNLOADING_FROM_CACHE_ERROR cache event to the project session for each given part.
 * Each report carries the removal context's configuration and source. An empty set reports
 * nothing.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.parts.PartRemovalContext
import app.session.ProjectSession
import com.talrerel.osmose.core.model.objects.server.BasePart

class ClearPartsFromCacheOp(
  val parts: Set<BasePart<*, *>>,
  val controller: ConfiguratorController,
  val context: PartRemovalContext
) : Function0<Unit> {
  override operator fun invoke() {
    for (part in parts) {
      controller.projectSession.onPartEvent(
          ProjectSession.CacheEvent.UNLOADING_FROM_CACHE_ERROR,
          context.configuration,
          part,
          context.source
      )
    }
  }
}
