package app.configuration3

import app.catalog.search.Furnitures
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Theme
import datalayer.DataLayer
import datalayer.DataLayerManager
import java.util.concurrent.atomic.AtomicLong

/** The configurations layer of the data-layer registry: builds configurations of furnitures. */
class ConfigurationLoader(manager: DataLayerManager) : DataLayer(manager) {
    /** The registry whose layers this loader reads. */
    val dataLayer: DataLayerManager get() = manager

    /** Each configuration built gets the next instance id. */
    private val instanceIds = AtomicLong()

    /**
     * Builds the configuration of [furniture]: with its structure when
     * [createStructuredConfiguration], then with each theme that [configBuilderMethod] gives applied
     * in turn. [fillData] first loads the furniture's documents. A furniture built inside
     * [parentFurniture] stays linked to its parent's configuration.
     *
     * @throws NoSuchElementException when no furniture was found
     */
    fun buildConfiguration(
        furniture: Furniture?,
        configBuilderMethod: List<(Configuration) -> Theme?>?,
        parentFurniture: Furniture?,
        fillData: Boolean,
        createStructuredConfiguration: Boolean,
    ): Configuration {
        if (furniture == null) throw NoSuchElementException("No furniture to build a configuration of")
        if (fillData) {
            (manager.getOrCreate(DataLayerManager.DataLayerType.FURNITURES) as Furnitures)
                .fillFurnitures(listOf(furniture), DataFillMode.ALL)
        }
        val structure = if (createStructuredConfiguration) manager.structures.findStructure(furniture) else null
        val configuration = Configuration(instanceIds.incrementAndGet(), furniture, structure, null, null)
        if (parentFurniture == null) furniture.linkTo(configuration)
        configBuilderMethod?.forEach { themeOf ->
            themeOf(configuration)?.let { configuration.themeInstance().loadFrom(it) }
        }
        return configuration
    }

    /** Picks the accessories of a configuration that a step works on. */
    interface AccessoryFilter {
        fun filter(accessories: Collection<Accessory>): Iterable<Accessory>
    }
}
