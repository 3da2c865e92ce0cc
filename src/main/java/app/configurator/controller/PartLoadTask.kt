package app.configurator.controller

import parts.PartDisplayContext
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import datalayer.DataLayerManager

/**
 * Load part structure.
 */
internal class PartLoadTask(
    private val context: PartDisplayContext,
    private val part: BasePart<*, *>,
    private val ids: List<Long>
) : () -> Any? {
    /**
     * The result is returned untyped. Callers must cast it. An accessory picked in a chooser
     * comes without its construction data (zones, assembly and male locations), which the 3D
     * scene needs to place it: it is read here, off the UI thread.
     */
    override fun invoke(): Any? {
        if (part is Accessory) {
            DataLayerManager.getOrCreate().accessories.fillAccessories(
                listOf(part),
                context.configuration.requireCatalog(),
                DataFillMode.CONSTRUCTION_ONLY
            )
        }
        return part
    }
}
