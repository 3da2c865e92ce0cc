/*
 * Builds configurations, parts and themes by handing each request to the loaders that
 * DataLayerManager returns, and runs the accessory and shade fill steps with the fill modes given
 * to the constructor. Parts are created or checked on two paths, one for accessories and one for
 * shades. Each path sends the part's text either as a reference or as a config choice, depending
 * on usesConfigChoice, and sends null for the other. The companion's shared instances differ only
 * in fill modes and in forceShades. All of them read errorHandler when they are first used.
 */
package app.configuration4

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Theme
import datalayer.DataLayerManager
import app.errors.AppException
import functional.Mapper
import app.catalog.search.Furnitures
import app.util.Pair

class ConfigurationCreatorImpl(
    private val onError: (Throwable) -> Unit,
    private val fillOptionsLevel: DataFillMode = DataFillMode.ALL,
    private val fillShadesLevel: DataFillMode = DataFillMode.ALL,
    private val forceShades: Boolean = false
) : ConfigurationCreator {

    /**
     * Reports that no diff is needed. In line with this, the register and clear methods below do
     * nothing and keep no state.
     */
    override fun needsDiff(): Boolean = false

    override fun registerNewPart(newParts: Map<Pair<ModelType, Long?>, BasePart<*, *>>) = Unit

    override fun registerRemovedParts(parts: Map<Pair<ModelType, Long?>, BasePart<*, *>>) = Unit

    override fun clearRegisteredParts() = Unit

    override fun createConfiguration(
        furnitureId: Long?,
        productReference: String,
        theme: List<Mapper<Configuration, Theme>>?,
        loadStructured: Boolean
    ): Configuration {
        val configurationLoader = DataLayerManager.configurationLoader()
        // Wraps each theme mapper as a plain function of the configuration. A null theme list
        // stays null and is passed on as it is.
        val configBuilderMethod = theme?.map { themeMapper ->
            { configuration: Configuration -> themeMapper.call(configuration) }
        }
        val furnitureLoader = configurationLoader.dataLayer.furnitureLoader()
        // The query filters by both id and reference, includes rooms and sorts by name. Only the
        // first row is read, so when several rows match, the first by name wins. The cursor is
        // closed by use, even if reading throws.
        val furnitureTempData = furnitureLoader.query(
            id = furnitureId,
            references = listOf(productReference),
            roomLoading = Furnitures.RoomRule.INCLUDE_ROOMS,
            sortingOrder = SortingOrder.NAME_ASC,
        ).use { cursor ->
            if (cursor.moveToNext()) {
                furnitureLoader.readFurniture(Furniture.FurnitureTempData(), cursor, emptyMap())
            } else {
                // When no row matches, null furniture data is passed on to buildConfiguration.
                null
            }
        }
        // fillData is false, so option and shade data are not filled here; the fill methods below
        // do that work.
        val configuration = configurationLoader.buildConfiguration(
            furnitureTempData,
            configBuilderMethod,
            parentFurniture = null,
            fillData = false,
            createStructuredConfiguration = loadStructured,
        )
        return configuration
    }

    /**
     * type!! throws if the part has no type. Any type other than accessories or shades ends in the
     * AppException branch.
     */
    override fun createPart(
        target: Configuration,
        partToDisplay: PartToDisplay,
    ): BasePart<*, *>? = when (partToDisplay.type!!) {
        Modifiable.ModifiableType.ACCESSORIES -> {
            val accessoryLoader = DataLayerManager.accessoryLoader()
            // usesConfigChoice chooses where partAsText goes: with true it becomes configChoice
            // and reference is null, and with false it is the other way round.
            val accessory = accessoryLoader.findAccessory(
                id = partToDisplay.partId,
                reference =
                if (partToDisplay.usesConfigChoice) null else partToDisplay.partAsText,
                configChoice = if (partToDisplay.usesConfigChoice) {
                    partToDisplay.partAsText
                } else {
                    null
                },
                partLocation = partToDisplay.partInstance.location(),
                partCompatibility = partToDisplay.partInstance.compatibility(),
                target = target
            )
            accessory
        }

        Modifiable.ModifiableType.SHADES -> {
            val shadesLoader = DataLayerManager.shadeLoader()
            val shadeItem = shadesLoader.findShade(
                target = target,
                id = partToDisplay.partId,
                reference =
                if (partToDisplay.usesConfigChoice) null else partToDisplay.partAsText,
                configChoice = if (partToDisplay.usesConfigChoice) {
                    partToDisplay.partAsText
                } else {
                    null
                },
                relationship = partToDisplay.partInstance,
                newSurface = partToDisplay.parent?.surface(),
            )
            shadeItem
        }

        else -> throw AppException(3)
    }

    /**
     * Check if a part is available based on its type and identifiers.
     *
     * @param target The target configuration to check against
     * @param partToDisplay The part to display information containing type and identifiers
     * @return true if the part is available, false otherwise
     */
    override fun isPartAvailable(
        target: Configuration,
        partToDisplay: PartToDisplay,
    ): Boolean = when (partToDisplay.type!!) {
        Modifiable.ModifiableType.ACCESSORIES -> {
            val accessoryLoader = DataLayerManager.accessoryLoader()
            accessoryLoader.hasAccessory(
                id = partToDisplay.partId,
                reference = if (partToDisplay.usesConfigChoice) {
                    null
                } else {
                    partToDisplay.partAsText
                },
                configChoice = if (partToDisplay.usesConfigChoice) {
                    partToDisplay.partAsText
                } else {
                    null
                },
                partInstance = partToDisplay.partInstance,
            )
        }

        Modifiable.ModifiableType.SHADES -> {
            val shadeLoader = DataLayerManager.shadeLoader()
            val shadeRef = if (partToDisplay.usesConfigChoice) {
                null
            } else {
                partToDisplay.partAsText
            }
            val choiceRef = if (partToDisplay.usesConfigChoice) {
                partToDisplay.partAsText
            } else {
                null
            }
            // Unlike the accessory branch, shades are checked here and rejected when the id and
            // both texts are all null.
            if (partToDisplay.partId == null && shadeRef == null && choiceRef == null) {
                throw IllegalArgumentException("Shade should be identified at least by id, reference or config choice !")
            }
            // Availability is the boolean in column 0 of the first row. An empty cursor yields
            // false, because the && stops before getBoolean is called.
            shadeLoader.shadeDao().findAvailability(
                partToDisplay.partId,
                shadeRef,
                choiceRef,
                partToDisplay.partInstance,
            ).use { cursor ->
                cursor.moveToNext() && cursor.getBoolean(0)
            }
        }

        else -> throw AppException(3)
    }

    override fun createTheme(
        configuration: Configuration,
        themeId: Long?,
        themeRef: String?
    ): Theme? = DataLayerManager.themeLoader().findTheme(configuration, themeId, themeRef)

    override fun fillAccessoryData(
        catalog: Catalog,
        accessories: List<Accessory>
    ) {
        // Uses fillOptionsLevel, which is ALL unless the constructor was given another mode.
        DataLayerManager.accessoryLoader().fillAccessories(accessories, catalog, fillOptionsLevel)
    }

    /**
     * Always uses CONSTRUCTION_ONLY, whatever the constructor's modes are, so options and other
     * data are left unfilled.
     */
    override fun fillConstructionData(
        catalog: Catalog,
        accessories: List<Accessory>
    ) = DataLayerManager.accessoryLoader().fillAccessories(accessories, catalog, DataFillMode.CONSTRUCTION_ONLY)

    override fun fillShadesData(
        catalog: Catalog,
        shades: List<Shade>
    ) {
        // The catalog argument is not passed on. Shades are filled according to fillShadesLevel
        // and forceShades.
        DataLayerManager.shadeLoader().fillShades(shades, fillShadesLevel, forceShades)
    }

    override fun onConfigurationReady(configuration: Configuration) {
        DataLayerManager.configurationNotifier().notifyReady(configuration)
    }

    override fun onNonFatalError(error: Throwable) {
        // Forwards the error to the callback given to the constructor.
        onError(error)
    }

    companion object {
        /**
         * Must be assigned before any lazy instance below is first read, or that read throws
         * UninitializedPropertyAccessException. Each instance keeps the handler it saw on first
         * access, so a later reassignment does not reach instances that already exist.
         */
        lateinit var errorHandler: (Throwable) -> Unit

        /**
         * Uses every default: ALL for options and shades, and no forced shades.
         */
        val instance: ConfigurationCreatorImpl by lazy { ConfigurationCreatorImpl(errorHandler) }

        /**
         * The only shared instance that fills shades with forceShades set to true.
         */
        val forceShadesInstance: ConfigurationCreatorImpl by lazy {
            ConfigurationCreatorImpl(
                onError = errorHandler,
                forceShades = true,
            )
        }

        /**
         * NO_OPTIONS fills construction and other data but no options, for both accessories and
         * shades.
         */
        val fallback: ConfigurationCreatorImpl by lazy {
            ConfigurationCreatorImpl(
                errorHandler,
                DataFillMode.NO_OPTIONS,
                DataFillMode.NO_OPTIONS
            )
        }

        /**
         * Has the same settings as fallback, but is created and held as its own instance.
         */
        val noOptions: ConfigurationCreatorImpl by lazy {
            ConfigurationCreatorImpl(
                errorHandler,
                DataFillMode.NO_OPTIONS,
                DataFillMode.NO_OPTIONS
            )
        }
    }
}
