/*
 * Points an expander at one furniture id, with accessories across all locations. A null id throws
 * NullPointerException when invoke runs, not at construction.
 */
package app.export

import app.configuration3.ConfigurationLoader.AccessoryMode
import app.configuration3.ConfigurationLoader.ConfigurationExpander

class SetFurnitureIdAction(private val furnitureId: Long?) : (ConfigurationExpander) -> Unit {
    override fun invoke(configuration: ConfigurationExpander) {
        configuration.furnitureID = furnitureId!!
        configuration.accessoriesMode(AccessoryMode.ALL_LOCATIONS)
    }
}
