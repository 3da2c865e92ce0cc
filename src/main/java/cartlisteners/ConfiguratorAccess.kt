package cartlisteners

import cartcontent.ConfigurationCartContent
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant

/** Listens to the rows of the cart list: a configuration's variant or quantity changed there. */
interface ConfiguratorAccess {
    /** The row at [position] chose [variant] for the furniture of [content]. */
    fun onVariantChanged(content: ConfigurationCartContent, variant: FurnitureVariant, position: Int)

    /** The quantity of [content] (its view's quantity, already stored) changed at [position]. */
    fun onQuantityChanged(content: ConfigurationCartContent, position: Int)
}
