package app.configuration3

import app.catalog.search.Furnitures
import app.configuration4.DataFillMode
import app.export.ConfigurationById
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurationTargets
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Theme
import datalayer.DataLayer
import datalayer.DataLayerManager
import java.util.concurrent.atomic.AtomicLong
import io.reactivex.rxjava3.core.Flowable

/** The configurations layer of the data-layer registry: builds configurations of furnitures. */
class ConfigurationLoader(manager: DataLayerManager) : DataLayer(manager) {
    /** The registry whose layers this loader reads. */
    val dataLayer: DataLayerManager get() = manager

    /** Each configuration built gets the next instance id. */
    private val instanceIds = AtomicLong()

    /** The configuration the user picked last (a cart row's). */
    var currentConfiguration: Configuration? = null
        private set

    fun setCurrent(configuration: Configuration) {
        currentConfiguration = configuration
    }

    /** The configurations handed on by the id [keep] gave them, until a [Query] loads them. */
    private val kept = java.util.concurrent.ConcurrentHashMap<Long, Configuration>()
    private val keptIds = AtomicLong()

    /** An id that names [configuration] as it is, for a [Query] to load it (once); below 0, as no furniture's id is. */
    fun keep(configuration: Configuration): Long = -keptIds.incrementAndGet().also { kept[-it] = configuration }

    /** What an export asks of the loader: the loader itself ([load]). */
    class Services(private val loader: ConfigurationLoader) {
        fun load() = loader
    }

    /**
     * The parts that come with [accessory] once it is added to [configuration]: the shades that the
     * configuration's theme puts on its items, the accessory's zones among them; [excluded] are
     * left aside. They come from the theme, not from the shades shown, since the caller empties the
     * configuration of its parts but [accessory] first.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <P : BasePart<*, *>> defaultPartsFor(
        configuration: Configuration,
        accessory: Accessory,
        mode: com.talrerel.osmose.core.model.utils.parts.AutoApplyMode,
        excluded: List<*>,
    ): List<P> = com.talrerel.osmose.core.model.utils.parts.PartsUtils
        .allShadesFromTheme(configuration, app.configuration4.ConfigurationCreatorImpl.instance)
        .filter { it !in excluded } as List<P>

    companion object {
        @JvmStatic
        fun getServices(loader: ConfigurationLoader) = Services(loader)
    }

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

    /** Loads configurations on request, as flows. */
    inner class Query {
        /**
         * The configuration that [request] names: the one kept under its id, else the default
         * configuration of the furniture of that id; none when it is unknown.
         */
        fun load(request: ConfigurationById): Flowable<Configuration> = kept.remove(request.id)?.let { Flowable.fromArray(it) } ?:
            (
                (manager.getOrCreate(DataLayerManager.DataLayerType.FURNITURES) as Furnitures).findByIds(listOf(request.id))
            ).map { buildConfiguration(it, null, null, true, true) }
    }

    /** How a [ConfigurationExpander] adds accessories to the configurations it yields. */
    enum class AccessoryMode {
        /** No accessory: the configuration alone. */
        NONE,
        /** Each accessory once, on the first location it fits. */
        SIMPLEST,
        /** Every mix of accessories over the locations, with at most one accessory a location. */
        COMBINATORICS,
        /** Each accessory on each location it fits, one at a time. */
        ALL_LOCATIONS,
    }

    /** How a [ConfigurationExpander] varies the shades of the configurations it yields. */
    enum class ShadeMode(val includeShades: Boolean) {
        NONE(false),
        /** Each shade on each zone it fits, one at a time. */
        SIMPLEST(true),
        /** Every mix of shades over the zones. */
        COMBINATORICS(true),
    }

    /**
     * Yields the configurations of one furniture with its accessories and shades varied as its modes
     * ask, the accessories and shades kept or left out by reference (internal reference, reference
     * or id).
     */
    inner class ConfigurationExpander : AccessoryFilter {
        var furnitureId: Long = 0
        var furnitureID: Long
            get() = furnitureId
            set(value) { furnitureId = value }
        private var accessoryExpansion = AccessoryMode.NONE
        var shadeMode = ShadeMode.NONE

        /** The deepest level of the locations accessories are added on; 0 for any level. */
        var targetLevel = 0

        /** Whether the initializer handed to [observeConfigurations] has run. */
        @JvmField
        var initialized = false

        /** Whether the default accessories a new accessory brings are kept. */
        @JvmField
        var includeMissingAccessories = true
        var includeDefaultAccessories: Boolean
            get() = includeMissingAccessories
            set(value) { includeMissingAccessories = value }
        var accessoriesToInclude: List<String> = emptyList()
        var accessoriesToExclude: List<String> = emptyList()
        var shadesToInclude: List<String> = emptyList()
        var shadesToExclude: List<String> = emptyList()

        fun setAccessoryMode(mode: AccessoryMode) {
            accessoryExpansion = mode
        }

        fun accessoriesMode(mode: AccessoryMode) = setAccessoryMode(mode)

        /**
         * The configurations of the furniture [furnitureId], built at subscription, after
         * [initializer] has set this expander up (once).
         */
        fun observeConfigurations(initializer: (ConfigurationExpander) -> Unit): Flowable<Configuration> =
            Flowable.fromIterable(Iterable {
                if (!initialized) {
                    initializer(this)
                    initialized = true
                }
                val furniture = manager.furnitures.findByIds(listOf(furnitureId)).blockingIterable().firstOrNull()
                val configurations = withAccessories(buildConfiguration(furniture, null, null, true, true))
                expandAll(configurations, true)
                configurations.iterator()
            })

        override fun filter(accessories: Collection<Accessory>): Iterable<Accessory> =
            accessories.filter { kept(it, accessoriesToInclude, accessoriesToExclude) }

        /**
         * Replaces [configurations] by their shade variants when [shadeMode] includes shades, on the
         * zones of the structure and, when [onAccessories], of the accessories too.
         */
        fun expandAll(configurations: MutableList<Configuration>, onAccessories: Boolean) {
            if (!shadeMode.includeShades) return
            val expanded = configurations.flatMap { configuration ->
                val zones = ConfigurationTargets.commonTargetsOf(listOf(configuration), false, true, true)
                    .filter { onAccessories || it.modifiable === configuration.structure() }
                    .map { PartInstance.from(configuration, it.modifiable, it.target) }
                val choices = zones.map { zone ->
                    manager.shades.loadShades(configuration, ShadeSearch.ShadeSearchOutput.empty(), zone, null, DataFillMode.ALL)
                        .filter { kept(it, shadesToInclude, shadesToExclude) }
                }
                variants(configuration, choices, shadeMode == ShadeMode.COMBINATORICS)
            }
            configurations.clear()
            configurations.addAll(expanded)
        }

        private fun withAccessories(configuration: Configuration): MutableList<Configuration> {
            if (accessoryExpansion == AccessoryMode.NONE) return mutableListOf(configuration)
            val loader = manager.accessories
            // The structure's locations are read from the catalog before they are listed.
            configuration.structure()?.let { manager.assemblyLocations.updateAccessories(listOf(it), configuration.requireCatalog()) }
            val tried = mutableSetOf<Long>()
            val choices = ConfigurationTargets.commonTargetsOf(listOf(configuration), true, false, true)
                .map { PartInstance.from(configuration, it.modifiable, it.target) }
                .filter { targetLevel <= 0 || it.location().level <= targetLevel }
                .map { location ->
                    val accessories = filter(
                        loader.loadAccessories(configuration, location.location(), location.compatibility(), DataFillMode.ALL),
                    ).toMutableList()
                    if (accessoryExpansion == AccessoryMode.SIMPLEST) {
                        accessories.removeIf(TriedAccessoryFilter(tried))
                        accessories.forEach { tried.add(it.id()) }
                    }
                    accessories
                }
            return variants(configuration, choices, accessoryExpansion == AccessoryMode.COMBINATORICS).toMutableList()
        }

        /**
         * [configuration] first, then a copy with each part of [choices] stored alone or, when
         * [mixed], a copy for every mix of one part or none per entry of [choices].
         */
        private fun variants(
            configuration: Configuration,
            choices: List<List<BasePart<*, *>>>,
            mixed: Boolean,
        ): List<Configuration> {
            if (!mixed) {
                return listOf(configuration) + choices.flatten().map { part ->
                    configuration.copy().also { it.storeDisplayedPart(part.copy()) }
                }
            }
            var mixes = listOf(emptyList<BasePart<*, *>>())
            for (parts in choices.filter { it.isNotEmpty() }) {
                mixes = mixes.flatMap { mix -> listOf(mix) + parts.map { mix + it } }
            }
            return mixes.map { mix ->
                if (mix.isEmpty()) configuration else configuration.copy().also { copy -> mix.forEach { copy.storeDisplayedPart(it.copy()) } }
            }
        }

        private fun kept(part: BasePart<*, *>, toInclude: List<String>, toExclude: List<String>): Boolean {
            val names = listOf(part.internalReference(), part.reference(), part.id().toString())
            return (toInclude.isEmpty() || names.any { it in toInclude }) && names.none { it in toExclude }
        }
    }

    /** Picks the accessories of a configuration that a step works on. */
    interface AccessoryFilter {
        fun filter(accessories: Collection<Accessory>): Iterable<Accessory>
    }
}
