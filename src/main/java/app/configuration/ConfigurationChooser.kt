/*
 * Works out which chooser panel to open, and with what loading info, for a layout target or for
 * the theme screen. Each public entry runs inside controllerOp, so with no controller attached
 * chooserPreload yields null and themesPreload throws. chooserPreload builds a PartLoadingInfo
 * through createInstance and takes the shade and accessory flags from the configuration's
 * furniture settings. Checks on point mode, toolbar and target type can only switch those flags
 * off. It then either narrows them further against the point's locations or falls back to
 * structureShades. createShadeInstance builds the shade-only info used by the shortcut in the
 * location branch.
 */
package app.configuration

import app.configuration.PartChooser.ChooserState.ChooserMode
import app.configurator2.LayoutMode
import app.configurator3.ConfiguratorApp
import app.selection2.PoiSelectionHandler.SelectionMode
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation

class ConfigurationChooser : ControllerBase(), ChooserSource {
    override fun chooserPreload(target: LayoutMode): PartChooser.ChooserState? =
        controllerOp {
            // Evaluated only once a controller is attached; a target without point data is an
            // argument error rather than a null result.
            val point =
                target.point ?: throw java.lang.IllegalArgumentException("Cannot get chooser preload without config point data")

            // An unknown configuration id gives null, the same result as having no controller.
            val configuration = projectSession.configurationStore.findById(target.id) ?: return@controllerOp null

            // The instance is built before the mode and target-type checks, so a missing accessory
            // throws even for a target type rejected further down.
            val instance = buildInstance(this@ConfigurationChooser, configuration, target.instanceIds, point)

            // Both lists must be non-empty to take the location branch; if only one is empty, the
            // size check below is skipped and structureShades is used.
            val hasLocations = point.names.isNotEmpty() && point.targets.isNotEmpty()
            val accessoryConfig = configuration.furniture().accessoryConfig()
            // Both flags start from the furniture configurability and are only ever switched off
            // afterwards; even the recomputation in the location branch runs only while
            // shadesChooser is still true.
            var shadesChooser = configuration.furniture().shadeConfig().isConfigurable
            var accessoriesChooser = accessoryConfig.isConfigurable

            // POI

            when (point.mode) {
                // Classic POI mode leaves both flags as configured.
                SelectionMode.POI_CLASSIC -> Unit

                SelectionMode.SHADE -> {
                    // Shade mode offers shades only.
                    accessoriesChooser = false
                }

                SelectionMode.REPLACE, SelectionMode.ADD -> {
                    // Toolbar precedence: a configuration forcing POI usage wins, then modular
                    // configurations (add-POI toolbar when the in-app modular flag is on, else the
                    // config toolbar), then the app toolbar; if the chosen one has a toolbar,
                    // shades are dropped.
                    val poiToolbar =
                        when {
                            configuration.isForcingPOIUsage -> ConfiguratorApp.poiNoToolbar.value
                            configuration.isModular ->
                                if (ModelConfiguration.isConfiguratorInAppModularConfigEnabled) {
                                    ConfiguratorApp.addPoiToolbar.value
                                } else {
                                    ConfiguratorApp.configToolbar.value
                                }

                            else -> ConfiguratorApp.appToolbar.value
                        }
                    if (poiToolbar.hasToolbar()) {
                        shadesChooser = false
                    }
                }
                else -> throw IllegalArgumentException("Unsupported config point mode : ${point.mode}")
            }

            // rejects

            when (target.type) {
                // These in-app and theme target types always throw here, after the configuration
                // lookup and instance build have already run.
                LayoutMode.TargetType.TARGET_ACCESSORIES_IN_APP_CONFIG,
                LayoutMode.TargetType.TARGET_SHADES_IN_APP_CONFIG,
                LayoutMode.TargetType.TARGET_IN_APP_CONFIG,
                LayoutMode.TargetType.TARGET_THEMES, ->
                    throw java.lang.IllegalArgumentException(
                        "Cannot get chooser preload for ${target.type}",
                    )

                // Point-specific targets keep only their own panel: accessory targets drop shades
                // and the shades target drops accessories.
                LayoutMode.TargetType.TARGET_CONFIG_POINT_ACCESSORIES -> shadesChooser = false
                LayoutMode.TargetType.TARGET_CONFIG_POINT_SHADES -> accessoriesChooser = false
                else -> Unit
            }

            if (hasLocations) {
                // Targets and names are paired by position, so lists of different lengths are
                // rejected.
                if (point.targets.size != point.names.size) {
                    throw java.lang.IllegalArgumentException("Cannot process location ids and names : different list size")
                }

                // Stays false unless accessory overridables are found, which is what lets the
                // shade shortcut below run.
                var accessoriesAvailable = false
                if (accessoriesChooser) {
                    when (instance.target) {
                        PartChooser.PartLoadingInfo.LoadingTarget.ACCESSORY,
                        PartChooser.PartLoadingInfo.LoadingTarget.STRUCTURE,
                        -> {
                            // createInstance has already set selectedModifiable to the accessory
                            // or to the configuration structure.
                            val modifiableLocation = instance.selectedModifiable!!
                            val targets = instance.compatibilityTargets().toTypedArray()
                            // AssemblyLocation targets that the modifiable lets be overridden with
                            // accessories, for the instance's compatibility targets passed as
                            // varargs.
                            val overridables =
                                modifiableLocation.overridableTargets<AssemblyLocation>(
                                    ModifiableType.ACCESSORIES,
                                    *targets,
                                )
                            if (shadesChooser) {
                                // Without overridable targets, shades stay allowed when no filtered target denies them
                                val allowedByFiltered =
                                    overridables.isEmpty() &&
                                        modifiableLocation.filteredTargets<AssemblyLocation>(
                                            ModifiableType.ACCESSORIES,
                                            *targets,
                                        ).let { filtered -> filtered.isEmpty() || filtered.any { it.allowShadePanel() } }

                                // Example: no overridables and two filtered locations, neither
                                // allowing the shade panel, gives allowedByFiltered false and
                                // shades off; one overridable that allows the panel keeps shades
                                // on regardless.
                                shadesChooser = allowedByFiltered || overridables.any { it.allowShadePanel() }
                            }
                            // Any overridable location means accessories can be placed, which
                            // suppresses the shade shortcut.
                            accessoriesAvailable = overridables.isNotEmpty()
                        }
                        else -> shadesChooser = false
                    }
                }

                // With nothing to add but shades allowed, an accessory already on the target
                // location opens straight into shade editing for the first one found; with none,
                // the general state below is returned.
                if (!accessoriesAvailable && shadesChooser) {
                    val existingAccessories =
                        configuration.accessoriesOnLocation(
                            instance.firstIndex,
                            instance.partTargets,
                        )
                    val first = existingAccessories.firstOrNull()
                    if (first != null) {
                        return@controllerOp PartChooser.ChooserState(
                            createShadeInstance(first, instance.instanceId),
                            ChooserMode.ACCESSORY_SHADES,
                        )
                    }
                }

                // Shades on gives BOTH; otherwise the mode is ACCESSORIES, whatever value
                // accessoriesChooser has.
                return@controllerOp PartChooser.ChooserState(
                    instance,
                    when {
                        shadesChooser -> ChooserMode.BOTH
                        accessoriesChooser -> ChooserMode.ACCESSORIES
                        else -> ChooserMode.ACCESSORIES
                    },
                )
            } else {
                // Without location data the flags computed above are not used: createInstance runs
                // a second time and only its loading target picks the shade mode.
                structureShades(this@ConfigurationChooser, configuration, target.instanceIds, point)
            }
        }

    /**
     * Never actually returns null, because a missing controller becomes an IllegalStateException.
     */
    override fun themesPreload(): PartChooser.ChooserState? =
        controllerOp<PartChooser.ChooserState> {
            // Collects one instance id per configuration, in the order configurations() yields
            // them.
            val ids = ArrayList<Long>()
            for (i in projectSession.configurationStore.configurations()) {
                ids.add(i.instanceId())
            }

            // With no configurations there is nothing to theme, so it throws.
            if (ids.isEmpty()) {
                throw IllegalStateException("Cannot open theme configuration for 0 configurations.")
            } else {
                // Example: configurations with ids 4 and 9 give a CONFIGURATION target led by 4,
                // with 4 and 9 added to instanceIds, opened in THEMES mode.
                val instance = PartChooser.PartLoadingInfo(
                    ids.first(),
                    SelectionMode.POI_CLASSIC,
                    PartChooser.PartLoadingInfo.LoadingTarget.CONFIGURATION,
                )
                instance.instanceIds.addAll(ids)
                PartChooser.ChooserState(
                    instance,
                    ChooserMode.THEMES,
                )
            }
        } ?: throw IllegalStateException("Controller is not ready")

    /**
     * Helpers take the chooser explicitly and reach its private createInstance through it.
     */
    companion object {
        private fun structureShades(
            ctrl: ConfigurationChooser,
            configuration: Configuration,
            toList: List<Long>,
            point: LayoutMode.ConfigPoint,
        ): PartChooser.ChooserState {
            val instance = ctrl.createInstance(configuration, toList, point)
            return PartChooser.ChooserState(
                instance,
                if (instance.target == PartChooser.PartLoadingInfo.LoadingTarget.STRUCTURE) {
                    ChooserMode.STRUCTURE_SHADES
                } else {
                    ChooserMode.ACCESSORY_SHADES
                },
            )
        }

        // Plain pass-through to createInstance.
        private fun buildInstance(
            ctrl: ConfigurationChooser,
            configuration: Configuration,
            toList: List<Long>,
            point: LayoutMode.ConfigPoint,
        ): PartChooser.PartLoadingInfo = ctrl.createInstance(configuration, toList, point)
    }

    private fun createInstance(
        configuration: Configuration,
        toList: List<Long>,
        point: LayoutMode.ConfigPoint,
    ): PartChooser.PartLoadingInfo {
        // An accessoryId of -1 marks the structure itself rather than an accessory.
        val isStructure = point.accessoryId == -1L

        // firstIndex keeps the raw accessoryId, so it is -1 for the structure.
        val firstLocation = point.accessoryId
        val instance =
            PartChooser.PartLoadingInfo(
                configuration.instanceId(),
                point.mode,
                if (isStructure) {
                    PartChooser.PartLoadingInfo.LoadingTarget.STRUCTURE
                } else {
                    PartChooser.PartLoadingInfo.LoadingTarget.ACCESSORY
                },
            ).also { it.firstIndex = firstLocation }
        val accessory: Accessory?
        var selectedModifiable: Modifiable?
        if (!isStructure) {
            // An accessory id the configuration cannot resolve throws, and the message names the
            // id.
            accessory = configuration.accessoryForInstanceId(firstLocation)
            selectedModifiable = accessory
            selectedModifiable ?: throw IllegalArgumentException("Cannot find accessory for instance id ${instance.firstIndex}")
        } else {
            accessory = null
            selectedModifiable = null
        }

        instance.instanceIds.addAll(toList)
        // Level of the accessory's location; for the structure, or a null anywhere along the
        // chain, it is 0.
        instance.lastIndex =
            accessory
                ?.relationship()
                ?.location()
                ?.level ?: 0L
        // Falls back to the configuration structure, so structure targets still have a modifiable
        // to work on.
        instance.selectedModifiable = selectedModifiable ?: configuration.structure()
        // The point's target list becomes part targets, with useIncrementalLocators passed through
        // to PartTarget.from.
        val targets = PartInstance.PartTarget.from(point.useIncrementalLocators, point.targets)
        instance.partTargets.addAll(targets)
        return instance
    }

    /**
     * Unlike createInstance, firstIndex here is the accessory's relationship id and lastIndex its
     * location level; the info is always SHADE mode on an ACCESSORY target, with the given
     * configuration id added to instanceIds.
     */
    override fun createShadeInstance(
        accessory: Accessory,
        configurationId: Long,
    ): PartChooser.PartLoadingInfo =
        PartChooser.PartLoadingInfo(
            configurationId,
            SelectionMode.SHADE,
            PartChooser.PartLoadingInfo.LoadingTarget.ACCESSORY,
        ).also {
            it.lastIndex = accessory.relationship().location().level
            it.firstIndex = accessory.relationship().id()
            it.selectedModifiable = accessory
            it.instanceIds.add(configurationId)
        }
}
