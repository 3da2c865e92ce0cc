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

  /** The session's accessory state changed (loading, displayed, error). */
  fun onAccessoryStateChanged(state: ProjectSession.AccessoryState) {}

  /** The [accessory] was unselected in the 3D view. */
  fun onAccessoryChanged(accessory: Accessory) {}

  /** The shades of the selected [accessory] can be chosen. */
  fun onShadesChanged(accessory: Accessory) {}

  /** The [accessory] is being added to the configuration [configId]. */
  fun onAccessoryAdded(configId: Long, accessory: Accessory) {}
}
