package recap

import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import functional.Callback

/**
 * The variant spinner of a recap's furniture row: the chosen variant becomes the furniture's
 * current one (the row at [RecapAdapter.boundPosition]), and the rows are shown again with it.
 */
internal class Navigator(private val adapter: RecapAdapter) : Callback<FurnitureVariant> {
    override fun call(value: FurnitureVariant) {
        val position = adapter.boundPosition ?: return
        val furniture = adapter.getItem(position)?.content?.item as? ConfigurationViewFurniture ?: return
        furniture.selectVariant(value)
        adapter.notifyDataSetChanged()
    }
}
