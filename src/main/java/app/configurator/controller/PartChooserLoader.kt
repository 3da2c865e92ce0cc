/*
 * Starts loading parts for a part chooser. It builds a display context for partId with one action
 * to run once loading finishes. That context goes to the model's loadParts with a supplier of all
 * theme shades and an empty list.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import parts.PartDisplayContext
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

class PartChooserLoader(
  val partId: Long,
  val chosenItem: PartChooserItem?,
  val secondItem: PartChooserItem?,
  val controller: ConfiguratorModel
) : (ConfiguratorController) -> Unit {
  override operator fun invoke(configApp: ConfiguratorController) {
    val data = PartDisplayContext(configApp, partId)
    val runnableArr: Array<Runnable>
    // With chosenItem set, the action is built from configApp, partId and chosenItem; otherwise it
    // is built from the display context.
    if (chosenItem != null) {
      runnableArr = arrayOf<Runnable>(com.google.android.exoplayer2.video.e_2(configApp, partId, chosenItem))
    } else {
      runnableArr = arrayOf<Runnable>(androidx.constraintlayout.helper.widget.a_2(data))
    }
    data.onLoadedActions = runnableArr
    // The part is cleared and secondItem is set before loadParts reads the context.
    data.part = null
    data.chooserItem = secondItem
    controller.loadParts(
        configApp,
        data,
        AllShadesSupplier(data),
        emptyList<Any>()
    )
  }
}
