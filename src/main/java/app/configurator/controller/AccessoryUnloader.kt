/*
 * Works out which parts to drop when a part is unloaded, removes them from the context's part
 * registry and returns them. The list starts with the context's part unless keepPart is set. If
 * that part is an accessory, PartsUtils then adds the other accessories to remove.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configuration.ControllerActionHandler
import app.parts.PartRemovalContext
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.utils.parts.PartsUtils
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import functional.TwoArgMapper

/**
 * invoke narrows the List<*> result of Function0 to a list of BasePart.
 */
class AccessoryUnloader(
  val unloadContext: PartRemovalContext,
  val controller: ConfiguratorController
) : Function0<List<*>> {
  override fun invoke(): List<BasePart<*, *>> {
    val accessories: MutableList<BasePart<*, *>> = ArrayList()
    // With keepPart set, the part stays registered and only the accessories found for it are
    // removed.
    if (!unloadContext.keepPart) {
      val part: BasePart<*, *>? = unloadContext.part
      if (part != null) {
        accessories.add(part)
      }
    }
    // A null part gives a null type, so with no part the list stays empty and nothing is removed.
    val type: ModelType? = unloadContext.part?.partType()
    if (type === ModelType.accessory) {
      // The part is non-null here because its type was just read from it.
      val unloadedPart = unloadContext.part!!
      @Suppress("UNCHECKED_CAST")
      val currentPartChecker = ControllerActionHandler(
          controller,
          3
      ) as TwoArgMapper<Configuration, PartInstance, Accessory>
      // The check runs before any removal, so a mismatched part leaves the registry untouched.
      if (unloadedPart !is Accessory) {
        throw IllegalArgumentException("Unsupported part type for item unloading : " + unloadedPart.partType())
      }
      accessories.addAll(
          PartsUtils.accessoriesToRemoveOnAccessoryLoad(
              unloadContext.configuration,
              unloadedPart,
              unloadContext.selfExceptions,
              currentPartChecker
          )
      )
    }
    // Removal waits until the whole list is built.
    for (item in accessories) {
      unloadContext.partRegistry.removePart(item)
    }
    return accessories
  }
}
