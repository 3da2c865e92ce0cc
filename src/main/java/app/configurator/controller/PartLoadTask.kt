/*
 * When invoked, asks the shared DataLayerManager instance for the structure of one part,
 * restricted to the given ids and using the context's configuration and display options. The
 * result is returned untyped.
 */
package app.configurator.controller

import parts.PartDisplayContext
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
    override fun invoke(): Any? =
        DataLayerManager.getOrCreate().getPartStructure(
            context.configuration,
            part,
            context.displayOptions,
            ids
        )
}
