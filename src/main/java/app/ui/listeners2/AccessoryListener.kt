package app.ui.listeners2

import com.talrerel.osmose.core.model.objects.server.Accessory
import app.session.ProjectSession

/**
 * Quantity and removal callbacks target one accessory. onAccessoriesCleared drops every chosen
 * accessory at once.
 */
interface AccessoryListener {
  /** Request opening of the accessory selector. */
  fun onCallback(callback: ProjectSession.CacheCallback)

  /** The [Accessory] was chosen. */
  fun onAccessorySelected(accessory: Accessory)

  /** Remove all accessories chosen. */
  fun onAccessoriesCleared()

  /** Set the quantity for an accessory. */
  fun onAccessoryQuantityChanged(quantity: Long, accessory: Accessory)

  /** Remove the selected [Accessory]. */
  fun onAccessoryRemoved(accessory: Accessory)
}
