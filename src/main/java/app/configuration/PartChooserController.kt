/*
 * Serves a configurator's part chooser for accessories, shades and themes. It finds the
 * configurations behind a chooser, turns their overridable targets into chooser sections, loads
 * and counts the compatible parts, and applies or removes the part the user picks. Nearly every
 * operation runs inside controllerOp, and when that gives null each method falls back on its own
 * terms: an empty Maybe, a zero count, an empty list, an error Single or a thrown exception. The
 * loading path runs observeAccessories or observeShades to get a SectionsConfiguration, then
 * loadAccessories, loadShades or loadAllShades, then collectSections to get a ChooserResult.
 * buildSection, getOrCreateCategory and normalizeCategories shape the category trees along the
 * way. attachController and resetState keep the same controller on this object and on the wrapped
 * chooser.
 */
package app.configuration

import app.cache.CacheDatabase
import app.configuration.PartChooser.CategoryItem
import app.configuration.PartChooser.SearchResult as ChooserResult
import app.configuration.PartChooser.PartSection as ChooserSection
import app.configuration.PartChooser.ChooserState
import app.configuration.PartChooser.ChooserTree
import app.configuration.PartChooser.ConfigurationType
import app.configuration.PartChooser.PartLoadingInfo
import app.configuration.PartChooser.SectionsConfiguration
import app.util.Pair as DataPair
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemMultiple
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemSeparator
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemString
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.ServerTag
import com.talrerel.osmose.core.model.objects.server.ServerTagBase
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import app.configurator2.LayoutMode
import app.configurator3.ConfiguratorApp
import j9.Timings
import k9.TimingEvent
import datalayer.DataLayerManager
import database.DatabaseManager
import app.settings2.DispatchFunction
import app.reactive.ChooserMappers
import app.reactive.ChooserResultMappers
import app.reactive.MultiStepFunction
import app.selection2.PoiSelectionHandler
import app.data.DataProviderHolder
import app.configuration.Configurator
import app.database.tables.TagDao
import app.analytics.Analytics
import java.math.BigDecimal
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.functions.ObjectHelper
import io.reactivex.rxjava3.operators.ScalarSupplier
import io.reactivex.rxjava3.internal.operators.flowable.FlowableScalarXMap
import io.reactivex.rxjava3.functions.Function

/**
 * A [PartChooser] backed by a [ConfigurationChooser].
 */
class PartChooserController(val chooser: ConfigurationChooser) :
    ControllerBase(),
    PartChooser,
    Navigator {

    /**
     * Clears the controller here and on the wrapped chooser together, so neither keeps a reference
     * the other has dropped.
     */
    fun resetState() {
        controller = null
        chooser.controller = null
    }

    /**
     * Sets the same controller on both objects, as resetState clears both, so chooser calls that
     * delegate to the chooser see the same controller.
     */
    override fun attachController(controller: ConfiguratorController?) {
        this.controller = controller
        chooser.controller = controller
    }

    override fun loadTargets(
        target: LayoutMode
    ): Single<List<ConfigurableTarget>> {
        // The configuration lookups run at call time, on the caller's thread, because they sit
        // inside controllerOp. Only TargetsCallable runs later on the io scheduler, once someone
        // subscribes. Ids with no configuration are skipped: for instance ids [5, 7] where only 5
        // is known, the callable gets one configuration.
        val single = controllerOp {
            val configurations = ArrayList<Configuration>()
            for (instanceId in target.instanceIds) {
                val configuration = projectSession.configurator.findConfiguration(instanceId)
                if (configuration != null) {
                    configurations.add(configuration)
                }
            }
            // The error Single is used only when none of the ids resolves, so one known id is
            // enough to go on.
            if (configurations.isEmpty()) {
                Single.error(IllegalStateException("No configuration for instance id ${target.instanceIds}"))
            } else {
                Single.fromCallable(TargetsCallable(configurations, this, target))
            }
        } ?: Single.error(IllegalStateException("No controller available"))
        // Both branches and the fallback are typed loosely, so the result is cast back to the list
        // of targets after it is moved onto the io scheduler.
        @Suppress("UNCHECKED_CAST")
        return single.subscribeOn(Schedulers.io()) as Single<List<ConfigurableTarget>>
    }

    override fun selectDefaultCategory(section: ChooserTree) {
        // Reuses chooserPreload with a one-element list, so only this tree's currentCategory can
        // change.
        chooserPreload(section.configuration, listOf(section))
    }

    override fun loadItem(
        item: PartChooserItem,
        chooserConfiguration: SectionsConfiguration,
        autoApplyMode: AutoApplyMode
    ) {
        // Applies the chosen item to every configuration named in loadingInfo.instanceIds,
        // skipping ids that have no configuration. Nothing happens when the controller is
        // unavailable.
        controllerOp {
            val configurations = ArrayList<Configuration>()
            for (instanceId in chooserConfiguration.loadingInfo.instanceIds) {
                val configuration = projectSession.configurator.findConfiguration(instanceId)
                if (configuration != null) {
                    configurations.add(configuration)
                }
            }

            // Several configurations at once always get the part applied automatically.
            val mode = if (configurations.size > 1) AutoApplyMode.FORCE_AUTOAPPLY else autoApplyMode

            // Each configuration gets its own copy of the item bound to its own target. Any
            // exception thrown in a later pass leaves the parts already applied to earlier
            // configurations in place.
            for (configuration in configurations) {
                val targetItem: PartChooserItem = when (item.type()) {
                    PartChooserItem.PartChooserItemType.PART_ITEM -> {
                        val part = item.part()
                        // The `!!` throws if the chosen part is not linked to a configuration,
                        // before anything is applied for this pass.
                        val instanceId = part.configuration()!!.instanceId()
                        // Only accessory and shade parts are accepted. The type selects which
                        // overridable targets resolveInstance searches in the other
                        // configurations.
                        val modifiableType = when (part.partType()) {
                            ModelType.accessory -> Modifiable.ModifiableType.ACCESSORIES
                            ModelType.shade -> Modifiable.ModifiableType.SHADES
                            else -> throw IllegalArgumentException("Unsupported part type ${part.partType()}")
                        }
                        // The part was chosen on this same configuration, so the item is used
                        // unchanged.
                        if (instanceId == configuration.instanceId()) {
                            item
                        } else {
                            // For another configuration, the target whose id equals the chosen
                            // instance's compatibility targetId is looked up. The part is then
                            // copied without its runtime info onto that target and linked to this
                            // configuration. Example: a shade chosen on instance 3, applied to
                            // instance 8, goes onto the target of 8 that has the same target id.
                            val instance = resolveInstance(instanceId, configuration, modifiableType, part.relationship())
                            val copy = item.part().copyWithoutRuntimeInfo(instance)
                            copy.linkTo(configuration)
                            PartChooserItem(item.sectionNumber(), copy)
                        }
                    }
                    // A theme item is rebuilt from its theme, with no per-configuration lookup.
                    PartChooserItem.PartChooserItemType.THEME_ITEM -> PartChooserItem(item.theme())
                    else -> throw IllegalArgumentException("Unsupported item type ${item.type()}")
                }

                val sections = chooserConfiguration.sections
                // Shades and themes pass two empty lists to applyPart. Only accessories fill them.
                var associatedData = DataPair<List<Long>, List<PartInstance>>(emptyList(), emptyList())
                // The event is logged before the part is applied, so it is recorded even if the
                // apply step throws.
                Analytics.partEvents.logApplied(targetItem, configuration.furniture())

                when (item.type()) {
                    PartChooserItem.PartChooserItemType.PART_ITEM -> {
                        when (targetItem.part().partType()) {
                            // For accessories, the other instances in the chooser's sections are
                            // gathered, and cleared when the assembly theme reports it must,
                            // before the part itself is applied.
                            ModelType.accessory ->
                                associatedData = collectIncompatibleInstances(sections, targetItem, configuration)
                            // A shade is applied to the configuration's theme instance first, then
                            // passed to applyPart below.
                            ModelType.shade -> applyThemePart(targetItem, configuration)
                            else -> throw IllegalArgumentException(
                                "Unsupported part type ${targetItem.part().partType()}"
                            )
                        }
                    }
                    PartChooserItem.PartChooserItemType.THEME_ITEM -> {
                    }
                    else -> throw IllegalArgumentException("Unsupported item type ${targetItem.type()}")
                }

                // Called once per configuration, with that configuration's own instance id and
                // with the mode forced to auto-apply when there are several configurations.
                applyPart(
                    configuration.instanceId(),
                    targetItem,
                    associatedData.first,
                    associatedData.second,
                    mode
                )
            }
        }
    }

    override fun countItems(chooserConfiguration: SectionsConfiguration): Single<Long> =
        controllerOp {
            // No sections gives null, which the elvis below turns into a count of 0.
            if (chooserConfiguration.sections.isEmpty()) {
                null
            } else {
                val configuration = projectSession.configurator
                    .findConfiguration(chooserConfiguration.loadingInfo.instanceId)
                if (configuration == null) {
                    null
                } else {
                    // The search is built from the loading info. The filter then drops sections
                    // that this search output excludes.
                    val shadeSearch = projectSession.search(chooserConfiguration.loadingInfo).simplifiedOutput()
                    val sections = Flowable.fromIterable(chooserConfiguration.sections).filter(ShadeSectionFilter(shadeSearch, 0))
                    val mapper = ChooserMappers(configuration, shadeSearch)
                    // Mirrors the concurrency check that flatMapSingle applies to its argument.
                    // Int.MAX_VALUE is positive, so it never throws.
                    ObjectHelper.verifyPositive(Int.MAX_VALUE, "maxConcurrency")
                    // Unbounded concurrency subscribes to every section's count at once. Order
                    // does not matter here because the counts are folded into one value.
                    val counts = sections.flatMapSingle(mapper, false, Int.MAX_VALUE)
                    // Folds the per-section counts into a single Long, seeded with 0L, so a stream
                    // with no sections left after filtering yields 0.
                    counts.reduce(0L, com.google.android.exoplayer2.f_2.w)
                }
            }
        } ?: Single.just(0L)

    override fun countAllShades(chooserConfiguration: SectionsConfiguration): Single<Long> =
        controllerOp {
            // Counts against the first configuration only, even when several are open.
            val configurations = projectSession.configurator.configurations()
            if (configurations.isEmpty()) {
                null
            } else {
                val shadeSearch = projectSession.search(chooserConfiguration.loadingInfo).simplifiedOutput()
                val repository = DataLayerManager.shades
                // The count runs on the io scheduler. An empty configuration list gives null,
                // which leads to the error fallback.
                repository.countCompatibleShades(configurations[0], shadeSearch).subscribeOn(Schedulers.io())
            }
        } ?: Single.error(IllegalStateException("Controller not available"))

    override fun listItems(
        chooserConfiguration: SectionsConfiguration,
        chooserSections: List<ChooserTree>
    ): List<PartChooserItem> {
        // The list is filled inside controllerOp, so a missing controller or configuration returns
        // an empty list rather than failing.
        val items = ArrayList<PartChooserItem>()
        controllerOp {
            val configuration = projectSession.configurator
                .findConfiguration(chooserConfiguration.loadingInfo.instanceId)
            if (configuration != null) {
                // Looks up trees by section id, with 0 used for trees that have no ChooserSection.
                val sectionsByTarget = mapSectionsByTarget(chooserSections)
                for (section in chooserConfiguration.sections) {
                    for (instance in section.instances) {
                        // Asks for the shade applied to each instance of each section. Instances
                        // without one add nothing.
                        val part = projectSession.appliedPart(configuration.instanceId(), instance, ModelType.shade, true)
                        if (part != null) {
                            val tree = sectionsByTarget[section.id]
                            // When the caller passed no tree for this section, the applied shade
                            // is wrapped in a fresh item. Otherwise only the tree's own items for
                            // that part id and target id are returned, so their state in the tree
                            // is kept.
                            if (tree == null) {
                                items.add(PartChooserItem(section.id, part))
                                continue
                            }
                            items.addAll(
                                filterItemsByTarget(tree, part.id(), part.relationship().compatibility().targetId)
                            )
                        }
                    }
                }
            }
        }
        return items
    }

    /**
     * Lists the applied accessories; only the first one found is kept.
     */
    override fun listSelectedAccessories(
        chooserConfiguration: SectionsConfiguration,
        chooserSections: List<ChooserTree>
    ): List<PartChooserItem> {
        // Unlike listItems, the scan stops at the first applied accessory in any section.
        val items = ArrayList<PartChooserItem>()
        controllerOp {
            val configuration = projectSession.configurator
                .findConfiguration(chooserConfiguration.loadingInfo.instanceId)
            if (configuration != null) {
                val sectionsByTarget = mapSectionsByTarget(chooserSections)
                for (section in chooserConfiguration.sections) {
                    // Declared per section so that, after the instance loop, it tells whether that
                    // section produced an item.
                    var part: BasePart<*, *>? = null
                    for (instance in section.instances) {
                        part = projectSession.appliedPart(configuration.instanceId(), instance, ModelType.accessory, true)
                        if (part == null) {
                            continue
                        }
                        val tree = sectionsByTarget[section.id]
                        if (tree == null) {
                            items.add(PartChooserItem(section.id, part))
                        } else {
                            items.addAll(
                                filterItemsByTarget(tree, part.id(), part.relationship().compatibility().targetId)
                            )
                        }
                        // Stops scanning this section's instances after the first applied
                        // accessory.
                        break
                    }
                    // Also ends the section loop. Example: with sections A, with no accessory
                    // applied, and B, with one, the result holds only B's item and later sections
                    // are not looked at.
                    if (part != null) {
                        break
                    }
                }
            }
        }
        return items
    }

    override fun flattenItems(
        chooserSections: List<ChooserTree>
    ): List<PartChooserItem> {
        val items = ArrayList<PartChooserItem>()
        // Builds at most one theme entry: the theme common to all open configurations.
        controllerOp {
            val configurations = projectSession.configurator.configurations()
            val sections = mapSectionsByTarget(chooserSections)

            // The theme is only kept when every configuration shares it.
            var theme: Theme? = null
            if (configurations.isNotEmpty()) {
                var commonTheme: Theme? = null
                var allMatch = true
                for (index in configurations.indices) {
                    // `as? Theme` turns any non-Theme value into null. Comparison is by equality,
                    // so configurations that all yield null also count as matching, and then no
                    // item is added.
                    val current = configurations[index].themeInstance().theme() as? Theme
                    if (index == 0) {
                        commonTheme = current
                    } else if (commonTheme != current) {
                        allMatch = false
                        break
                    }
                }
                if (allMatch) {
                    theme = commonTheme
                }
            }

            if (theme != null) {
                // Key 0L is the tree without a ChooserSection, or the section whose id is 0, as
                // built by observeConfigurations.
                val section = sections[0L]
                if (section == null) {
                    items.add(PartChooserItem(theme))
                } else {
                    // No targetId is passed, so filterItemsByTarget returns only theme items with
                    // this id. Part items there need a non-null targetId to match.
                    items.addAll(filterItemsByTarget(section, theme.id()))
                }
            }
        }
        return items
    }

    override fun removeItem(
        item: PartChooserItem
    ) {
        controllerOp {
            // Only accessory part items are removed. Theme items and shade parts are ignored.
            if (item.type() == PartChooserItem.PartChooserItemType.PART_ITEM &&
                item.part().partType() == ModelType.accessory
            ) {
                val accessory = item.part() as Accessory
                // The `!!` throws if the accessory is not linked to a configuration. false is
                // passed as the last flag of removeAccessory.
                removeAccessory(accessory.configuration()!!.instanceId(), accessory, false)
            }
        }
    }

    override fun dismissItem(item: PartChooserItem) {
        controllerOp {
            // Clears the whole selection. The item argument is not used.
            selection.clear()
        }
    }

    override fun categorize(
        items: List<PartChooserItem>?,
        section: ChooserTree
    ): List<CategoryItem> = groupCategoriesBySection(section, items) {
        // Only runs when items is null. It lists the selected accessories for this one section's
        // configuration and tree.
        listSelectedAccessories(section.configuration, listOf(section))
    }

    override fun categorizeShades(
        items: List<PartChooserItem>?,
        section: ChooserTree
    ): List<CategoryItem> = groupCategoriesBySection(section, items) {
        // The shade counterpart of categorize: it falls back on the applied shades of this
        // section.
        listItems(section.configuration, listOf(section))
    }

    /**
     * Collapses chains of categories that only hold a single sub category.
     */
    fun normalizeCategories(
        categories: MutableList<CategoryItem>,
        top: Boolean = true
    ) {
        // At the top level the list is reduced to a single category, so any categories after the
        // first are dropped. An empty list becomes one empty root category.
        if (top) {
            var topCategory: CategoryItem? = categories.firstOrNull()

            if (topCategory != null) {
                // A flagged first category is kept as it is. Otherwise the chain of single
                // subcategories below it is collapsed.
                if (!topCategory.hasFlag) {

                    var searching = true

                    while (searching) {

                        // Descends while the current category has exactly one subcategory.
                        // Example: Root→X→{Y, Z} stops at X.
                        if (topCategory!!.hasSubCategories() && topCategory.subCategories.size == 1) {
                            topCategory = topCategory.subCategories.first()
                        } else searching = false
                    }

                    // The deepest category's subcategories, items and id move onto a new
                    // CategoryItem. It shares those lists, and its other properties stay at
                    // CategoryItem's defaults.
                    val newCategory = CategoryItem()
                    newCategory.subCategories = topCategory!!.subCategories
                    newCategory.items = topCategory.items
                    newCategory.id = topCategory.id
                    topCategory = newCategory
                }
            }

            if (topCategory == null) {
                // Reached only for an empty list. forEach then adds nothing, so the root has no
                // subcategories.
                val rootCategory = CategoryItem()
                categories.forEach {
                    rootCategory.addSubCategory(it)
                }
                topCategory = rootCategory
            }

            // The caller's list is changed in place, so anyone holding it sees the single top
            // category.
            categories.clear()
            categories.add(topCategory)

            // Recurses with top = false, so the nested pass collapses chains inside each
            // subcategory without trimming the list.
            if (topCategory.hasSubCategories()) normalizeCategories(topCategory.subCategories, false)
            return
        }

        // Each category with one subcategory takes over the deepest category of that single-child
        // chain. Example: A→B→C→{D, E} leaves A with C's subcategories D and E, C's items and C's
        // id. If B were a leaf, A would take B's empty subcategories and its items and id.
        categories.forEach { categoryItem: CategoryItem ->
            if (categoryItem.hasSubCategories()) {
                var childCategory: CategoryItem? =
                    if (categoryItem.subCategories.size == 1) categoryItem.subCategories.first() else null
                while (childCategory != null && childCategory.subCategories.size == 1) {
                    childCategory = childCategory.subCategories.firstOrNull()
                }
                if (childCategory != null) {
                    categoryItem.subCategories = childCategory.subCategories
                    categoryItem.items = childCategory.items
                    categoryItem.id = childCategory.id
                }
                // Recurses into the adopted subcategories, so chains are collapsed at every depth.
                if (categoryItem.hasSubCategories()) normalizeCategories(categoryItem.subCategories, false)
            }
        }
    }

    override fun getCompatibilityTargets(target: LayoutMode): ChooserState? =
        chooser.chooserPreload(target)

    override fun getCurrentState(): ChooserState? = chooser.themesPreload()

    /**
     * Delegates to the chooser, which builds the loading info for this accessory and instance id.
     */
    override fun loadingInfoFor(accessory: Accessory, instanceId: Long): PartLoadingInfo =
        chooser.createShadeInstance(accessory, instanceId)

    override fun observeConfigurations(loadingInfo: PartLoadingInfo): Maybe<SectionsConfiguration> {
        // Built synchronously as a themes configuration with one section of id 0 and no instances.
        // Id 0 is the key that mapSectionsByTarget and flattenItems use for the theme tree.
        val configuration = SectionsConfiguration.get(
            ConfigurationType.THEMES,
            loadingInfo,
            mutableListOf(
                ChooserSection(0L, emptyList(), "", null, ModelConfiguration.isThemeSearchEnabled, false, false)
            )
        )
        return Maybe.just(configuration)
    }

    override fun observeAccessories(info: PartLoadingInfo): Maybe<SectionsConfiguration> =
        controllerOp {
            // Stays null, and becomes an empty Maybe, when the configuration is missing, its
            // furniture has no assembly id, or the controller is unavailable.
            var sections: Maybe<SectionsConfiguration>? = null
            val configuration = projectSession.configurator.findConfiguration(info.instanceId)
            if (configuration != null) {
                val assemblyId = configuration.furniture().assemblyId()
                if (assemblyId != null) {
                    when (info.target) {
                        // Any other loading target throws inside the call, not through the
                        // returned Maybe.
                        PartLoadingInfo.LoadingTarget.ACCESSORY, PartLoadingInfo.LoadingTarget.STRUCTURE -> {
                            val locations = ArrayList<AssemblyLocation>()
                            // The selected modifiable must be a Modifiable. Otherwise the cast
                            // throws ClassCastException.
                            val targetObject = info.selectedModifiable as Modifiable
                            val targetsToUse = info.compatibilityTargets().toTypedArray()
                            // Collects the assembly locations that accept accessories, narrowed by
                            // the compatibility targets passed as varargs.
                            locations.addAll(
                                targetObject.overridableTargets<AssemblyLocation>(
                                    Modifiable.ModifiableType.ACCESSORIES,
                                    *targetsToUse
                                )
                            )
                            // The emitter gets the full location list, while the part-target map
                            // is built only from the locations left after this filter.
                            val targets = AssemblyLocation.filterOverridableTargets(
                                locations,
                                info.compatibilityTargets()
                            )
                            val source = com.google.firebase.crashlytics.internal.a_2(locations, info, partTargetsById(targets, info), assemblyId)
                            @Suppress("UNCHECKED_CAST")
                            val single = Flowable.create(source, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).toList().map(DispatchFunction(info) as Function<Any, Any>) as Single<SectionsConfiguration>
                            sections = if (single is gh.d_2<*>) single.b() else Maybe.fromSingle(single)
                        }
                        else -> throw IllegalArgumentException("Unsuported target type : ${info.target}")
                    }
                }
            }
            sections
        } ?: Maybe.empty<SectionsConfiguration>()

    override fun observeShades(info: PartLoadingInfo): Maybe<SectionsConfiguration> =
        controllerOp {
            // Stays null unless the selected modifiable has a parent location. The zone guidance
            // is then passed to the mapper that builds the sections.
            var guidance: String? = null
            var sections: Maybe<SectionsConfiguration>? = null
            val configuration = projectSession.configurator.findConfiguration(info.instanceId)
            if (configuration != null) {
                val dressingId = configuration.furniture().dressingId()
                // Shades need a dressing id. Without one the Maybe is empty.
                if (dressingId != null) {
                    when (info.target) {
                        PartLoadingInfo.LoadingTarget.ACCESSORY, PartLoadingInfo.LoadingTarget.STRUCTURE -> {
                            // Compatibility targets narrow the zones only when the selection mode
                            // is SHADE. In other modes an empty array is passed.
                            val targetsToUse: Array<String> = if (info.getTargetType() == PoiSelectionHandler.SelectionMode.SHADE) {
                                info.compatibilityTargets().toTypedArray()
                            } else {
                                arrayOf()
                            }
                            val zones = ArrayList<Zone>()
                            val targetObject = info.selectedModifiable as Modifiable
                            zones.addAll(
                                targetObject.overridableTargets<Zone>(Modifiable.ModifiableType.SHADES, *targetsToUse)
                            )
                            // As for accessories, the emitter receives every zone, while
                            // partTargetsById sees only the filtered ones.
                            val targets = Zone.filterOverridableTargets(zones, info.compatibilityTargets())
                            val location = (info.selectedModifiable as Modifiable).parentLocation()
                            if (location != null) {
                                guidance = location.zonesGuidance()
                            }
                            // Unlike the accessory path, the emitter also receives the
                            // configuration itself.
                            val source = ZonePartEmitter(zones, info, partTargetsById(targets, info), dressingId, configuration)
                            val single = Flowable.create(source, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).toList().map(ChooserMappers(info, guidance))
                            sections = if (single is gh.d_2<*>) single.b() else Maybe.fromSingle(single)
                        }
                        else -> throw IllegalArgumentException(
                            "Cannot load shades for the given target : ${info.target}"
                        )
                    }
                }
            }
            sections
        } ?: Maybe.empty<SectionsConfiguration>()

    override fun loadAccessories(chooserConfiguration: SectionsConfiguration): Single<ChooserResult> =
        controllerOp {
            // Only the start of database loading is marked here.
            Timings.tracker.start(TimingEvent.DB_LOAD_START)
            val configuration = projectSession.configurator
                .findConfiguration(chooserConfiguration.loadingInfo.instanceId)
            // A missing configuration also gives null, so it ends in the IllegalStateException
            // below. The exception is thrown to the caller rather than returned as an error
            // Single.
            if (configuration == null) {
                null
            } else {
                // Sections are mapped one by one, collected into a list, and then expanded into a
                // stream of parts by the mapper that holds this controller.
                val sections = Flowable.fromIterable(chooserConfiguration.sections).map(ConfigurationThemeMapper(configuration, 0))
                val parts = sections.toList().flatMapPublisher(ChooserMappers(configuration, this@PartChooserController))
                // Accessories use EmptyListFactory for the search-item step, unlike shades.
                collectSections(chooserConfiguration, parts, EmptyListFactory)
                    .map(ChooserResultMappers.TO_RESULT)
            }
        } ?: throw IllegalStateException("Controller is not ready")

    override fun loadShades(
        chooserConfiguration: SectionsConfiguration,
        price: BigDecimal?,
        useSearch: Boolean
    ): Single<ChooserResult> =
        controllerOp {
            // Unlike loadAccessories, a missing configuration or controller gives an error Single
            // instead of a thrown exception.
            Timings.tracker.start(TimingEvent.DB_LOAD_START)
            val configuration = projectSession.configurator
                .findConfiguration(chooserConfiguration.loadingInfo.instanceId)
            if (configuration == null) {
                null
            } else {
                // With useSearch off, an empty search output is used, so neither the section
                // filter nor the shade loading is narrowed by the current search.
                val shadeSearch = if (useSearch) {
                    projectSession.search(chooserConfiguration.loadingInfo).simplifiedOutput()
                } else {
                    ShadeSearch.ShadeSearchOutput.empty()
                }
                // cache() is needed because the same stream is subscribed twice, once by concatMap
                // and once by zipArray. Without it, the source and filter would run twice.
                val sections = Flowable.fromIterable(chooserConfiguration.sections).filter(ShadeSectionFilter(shadeSearch, 1)).cache()
                @Suppress("UNCHECKED_CAST")
                val shadesMapper = MultiStepFunction(configuration, shadeSearch, price)
                    as io.reactivex.rxjava3.functions.Function<Any, org.reactivestreams.Publisher<Any>>
                ObjectHelper.verifyPositive(2, "prefetch")
                // Maps each section to its shades. concatMap keeps section order and prefetches
                // two sections.
                val shades: Flowable<*> = if (sections is ScalarSupplier<*>) {
                    val value = sections.get()
                    if (value == null) Flowable.empty() else FlowableScalarXMap.scalarXMap(value, shadesMapper)
                } else {
                    // Order matters because zipArray pairs the nth section with the nth emission
                    // of the mapped stream. That holds as long as the mapper emits one item per
                    // section.
                    sections.concatMap(shadesMapper, 2)
                }
                // Each section is paired with the shades loaded for it.
                val zipper = Functions.toFunction(com.google.android.exoplayer2.drm.a_2.x)
                // The zip uses the default buffer size, and its validity is checked first, as
                // zipArray requires.
                val bufferSize = Flowable.bufferSize()
                ObjectHelper.verifyPositive(bufferSize, "bufferSize")
                val zipped = Flowable.zipArray(zipper, false, bufferSize, sections, shades)
                // The zipped section-and-shade pairs are collected into a list and expanded into
                // parts by a mapper built on the whole chooser configuration.
                val parts = zipped.toList().flatMapPublisher(ChooserMappers(chooserConfiguration, this@PartChooserController))
                // Shades pass a category mapper built for this configuration. The final map then
                // attaches the search output to the result.
                collectSections(
                    chooserConfiguration,
                    parts,
                    ShadeCategoryMapper(configuration, this@PartChooserController, chooserConfiguration)
                ).map(ShadeCategoryMapper(shadeSearch, 0)) as Single<ChooserResult>
            }
        } ?: Single.error(IllegalStateException("No controller available"))

    override fun loadAllShades(chooserConfiguration: SectionsConfiguration): Single<ChooserResult> =
        controllerOp {
            val configurations = projectSession.configurator.configurations()
            if (configurations.isEmpty()) {
                // No configurations yields an empty result, not an error. A missing controller
                // still gives an error.
                Single.just(ChooserResult(ArrayList(), ArrayList()))
            } else {
                // Only the first configuration's compatible shades are loaded, as in
                // countAllShades.
                val configuration = configurations[0]
                val shadeSearch = projectSession.search(chooserConfiguration.loadingInfo).simplifiedOutput()
                val shades = DataLayerManager.shades
                    .compatibleShades(configuration, shadeSearch)
                collectSections(
                    chooserConfiguration,
                    shades.toList().toFlowable().map(ChooserResultMappers.TO_SECTION_PARTS),
                    AllShadesCategoryMapper(configuration, this@PartChooserController, chooserConfiguration)
                ).map(ShadeCategoryMapper(shadeSearch, 1)) as Single<ChooserResult>
            }
        } ?: Single.error(IllegalStateException("Controller not available"))

    override fun setMode(
        sectionData: ChooserTree,
        multiple: Boolean,
        autoApplyMode: AutoApplyMode
    ) {
        // Only shade choosers have rotation. For any other configuration type the call does
        // nothing, even before the controller is checked.
        if (sectionData.configuration.getConfigurationType() != ConfigurationType.SHADES) {
            return
        }
        controllerOp {
            val section = sectionData.section
            if (section != null) {
                val loadingInfo = sectionData.configuration.loadingInfo
                // The source instance id lets resolveInstance return the section's own instance
                // unchanged for the configuration it came from.
                val sourceInstanceId = loadingInfo.instanceId
                val configurations = ArrayList<Configuration>()
                for (instanceId in loadingInfo.instanceIds) {
                    val configuration = projectSession.configurator.findConfiguration(instanceId)
                    if (configuration != null) {
                        configurations.add(configuration)
                    }
                }
                // Runs once per pair of instance and configuration. Example: 2 instances and 3
                // configurations make 6 calls.
                for (instance in section.instances) {
                    for (configuration in configurations) {
                        val resolved = resolveInstance(
                            sourceInstanceId,
                            configuration,
                            Modifiable.ModifiableType.SHADES,
                            instance
                        )
                        // Sections with a rotation increment rotate the shade, with the multiple
                        // flag and auto-apply mode passed on. Others only toggle the rotation.
                        if (section.hasRotationIncrement) {
                            projectSession.rotateShades(configuration.instanceId(), resolved, multiple, autoApplyMode)
                        } else {
                            projectSession.toggleShadeRotation(configuration.instanceId(), resolved)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the category ids of the part items, grouped by section number.
     * Parts without category are registered under -2.
     */
    fun categoryIdsBySection(
        items: List<PartChooserItem>,
        includeParents: Boolean
    ): Map<Long, Set<Long>> {
        // Both the map and the sets keep insertion order, so ids come out in the order the items
        // and categories were first met. Items that are not parts are skipped.
        val map = LinkedHashMap<Long, MutableSet<Long>>()
        for (item in items) {
            if (item.type() == PartChooserItem.PartChooserItemType.PART_ITEM) {
                // The entry is created before the empty check, so a section whose parts have no
                // categories still maps to {-2}.
                val ids = map.getOrPut(item.sectionNumber()) { LinkedHashSet() }
                val part = item.part()
                if (part.partCategories().isEmpty()) {
                    ids.add(-2L)
                    continue
                }
                for (category in part.partCategories()) {
                    ids.add(category.id)
                    // With parents included, the chain up to the root is added. Example: category
                    // 12 under 4 under root 1 gives {12, 4, 1}, and repeats collapse in the set.
                    if (includeParents) {
                        var parent = category.parent
                        while (parent != null) {
                            ids.add(parent.id)
                            parent = parent.parent
                        }
                    }
                }
            }
        }
        return map
    }

    /**
     * Return the items of [section] whose part or theme has the identifier [themeId].
     * Part items must also match [targetId].
     */
    fun filterItemsByTarget(
        section: ChooserTree,
        themeId: Long,
        targetId: Long? = null
    ): List<PartChooserItem> {
        // Items keep the tree's order. Items of any other type are never returned.
        val items = ArrayList<PartChooserItem>()

        section.items.forEach { item ->

            when (item.type()) {
                PartChooserItem.PartChooserItemType.PART_ITEM -> {
                    if (item.part().id() == themeId) {
                        // When targetId is null this test is always false, so part items are only
                        // returned when a target id is given.
                        if (targetId != null && item.part().relationship().compatibility().targetId == targetId
                        ) {
                            items.add(item)
                        }
                    }
                }
                PartChooserItem.PartChooserItemType.THEME_ITEM -> {
                    if (item.theme().id() == themeId) {
                        items.add(item)
                    }
                }
                else -> {
                }
            }
        }

        return items
    }

    /**
     * Sorts the parts of [section] into categories.
     *
     * @param hidePrices hides the prices of the parts in lists.
     * @param categorized uses the part categories; otherwise every part goes to the default category.
     * @param categoryMapper orders the root categories.
     */
    fun buildSection(
        section: ChooserSection,
        entries: List<BasePart<*, *>>,
        hidePrices: Boolean,
        categorized: Boolean,
        categoryMapper: ((Map<Long, CategoryItem>) -> Collection<CategoryItem>)? = null
    ): SectionsResult {
        // Returns one section with its root categories. Parts fill the leaf categories found
        // through terminalCache, or else a shared default category.
        val result = SectionsResult()
        result.section = section

        // categoryCache holds every category created, terminalCache only those first created as a
        // part's own category, and cache the roots that become the result.
        val categoryCache = LinkedHashMap<Long, CategoryItem>()
        val terminalCache = LinkedHashMap<Long, CategoryItem>()
        val cache = LinkedHashMap<Long, CategoryItem>()

        var othersCategory: CategoryItem? = null

        for (part: BasePart<*, *> in entries) {

            if (hidePrices) {
                // Marks the part object itself, so the flag stays on it after this call.
                part.hidePricesInLists = true
            }

            val item = PartChooserItem(section.id, part)

            var inserted = false

            if (categorized && part.partCategories().isNotEmpty()) {
                for (category in part.partCategories()) {

                    // A category first created as another part's parent is not in terminalCache,
                    // so parts listed directly on it are not added to it. Example: a part in 12,
                    // whose parent is 4, comes first; a later part in 4 alone then goes to the
                    // default category. In the reverse order both are placed.
                    getOrCreateCategory(category, false, categoryCache, terminalCache, cache)
                    val categoryItem = terminalCache[category.id]

                    if (categoryItem != null) {
                        categoryItem.addItem(item)
                        inserted = true
                    }
                }
            }

            // Parts with no usable category, or with categorized off, go to one default category
            // made on first use.
            if (!inserted) {
                if (othersCategory == null) {
                    val name = Model.instance().text(Strings.PART_CHOOSER_DEFAULT_CATEGORY)
                    // The default category has id -2 but is stored under key -1 in all three maps.
                    // Its place among the roots depends on when the first uncategorized part
                    // appears.
                    othersCategory = CategoryItem(CategoryItem.CategoryType.DEFAULT, -2L, false, name, name, null)
                    categoryCache[-1L] = othersCategory
                    terminalCache[-1L] = othersCategory
                    cache[-1L] = othersCategory
                }
                othersCategory.addItem(item)
            }
        }

        // The mapper receives the map of roots and decides their order. Without it the roots stay
        // in insertion order.
        result.categories.addAll(categoryMapper?.invoke(cache) ?: cache.values)

        return result
    }

    /**
     * Returns the [CategoryItem] of [category], creating it and its parents when missing.
     * Only categories that are not reached as a parent are stored in [terminalCache];
     * root categories go to [cache].
     */
    fun getOrCreateCategory(
        category: PartCategory<*>,
        isParent: Boolean,
        categoryCache: MutableMap<Long, CategoryItem>,
        terminalCache: MutableMap<Long, CategoryItem>,
        cache: MutableMap<Long, CategoryItem>
    ): CategoryItem {
        // Returns at once when the category already exists, so a category is linked to its parent
        // only once and its terminal status is set only on first creation.
        val existing = categoryCache[category.id]
        if (existing != null) {
            return existing
        }

        // Only accessory and shade categories can be turned into items. Any other kind throws.
        val categoryType = when (category) {
            is AccessoryCategory -> CategoryItem.CategoryType.ACCESSORIES
            is ShadeCategory -> CategoryItem.CategoryType.SHADES
            else -> throw IllegalArgumentException("Unsupported part category type $category")
        }

        val categoryItem = CategoryItem(
            categoryType,
            category.id,
            false,
            category.name,
            category.nameWithParents(),
            category.photo()
        )
        // The item is registered before the parent is resolved, so it is in categoryCache by the
        // time the recursion returns.
        categoryItem.partCategory = category
        categoryCache[category.id] = categoryItem

        if (!isParent) {
            terminalCache[category.id] = categoryItem
        }

        // Parents are created with isParent set to true, and each new child is added to its
        // parent. Example: leaf 12 under 4 under root 1 registers 12 as terminal, links it under 4
        // and 4 under 1, and puts only 1 into cache.
        val parent = category.parent
        if (parent != null) {
            getOrCreateCategory(parent, true, categoryCache, terminalCache, cache).addSubCategory(categoryItem)
        } else {
            cache[category.id] = categoryItem
        }
        return categoryItem
    }

    fun orderedCategories(categories: Map<Long, CategoryItem>): Collection<CategoryItem> =
        controllerOp(CategoryItemFinder(categories)) ?: emptyList()

    fun loadSearchItems(
        configuration: Configuration,
        partLoadingInfo: PartLoadingInfo,
        associatedShadeIds: Set<Long>
    ): List<SearchItem> {
        // Stays empty when the controller is unavailable. Otherwise it holds one entry per simple
        // tag or tag group, a separator after each, and the search string last.
        val items = ArrayList<SearchItem>()
        controllerOp {
            val simpleTags = ArrayList<ServerTagBase>()
            val categorizedTags = HashMap<String, ServerTag.ServerTags>()
            val tagDao = DataProviderHolder.dao(CacheDatabase.CacheType.TAGS) as TagDao
            val tags = ArrayList<ServerTag>()
            val catalog = configuration.requireCatalog()
            // Tags of the catalog that relate to the given shade ids are read in the catalog's tag
            // sorting. use closes the cursor even if reading throws.
            tagDao.queryTags(catalog.id, associatedShadeIds.toList(), catalog.sorting().tags).use { cursor ->
                while (cursor.moveToNext()) {
                    tags.add(tagDao.readTag(cursor))
                }
            }

            for (tag in tags) {
                // Categorized tags are grouped under their categoryOrName key, so tags sharing a
                // key become one group. Simple tags stay one by one.
                if (tag.isCategorized) {
                    if (categorizedTags.containsKey(tag.categoryOrName())) {
                        categorizedTags[tag.categoryOrName()]!!.add(tag)
                        continue
                    }
                    categorizedTags[tag.categoryOrName()] = ServerTag.ServerTags(tag)
                    continue
                }
                simpleTags.add(tag)
            }

            val search = projectSession.search(partLoadingInfo)

            val serverTagBases = ArrayList<ServerTagBase>()
            serverTagBases.addAll(simpleTags)
            serverTagBases.addAll(categorizedTags.values)
            // Simple tags and groups are merged and sorted by the natural order of ServerTagBase,
            // so the loop below does not keep the database order.
            serverTagBases.sort()

            val allValue = Model.instance().text(Strings.SEARCH_ITEM_ALL)

            // Positions number the entries in sequence. The choices of a group take the positions
            // between the group and its separator.
            var currentPosition = 0

            for (tagBase in serverTagBases) {
                when (tagBase.type()) {
                    ServerTagBase.ServerTagType.CATEGORIZED -> {
                        val serverTags = tagBase as ServerTag.ServerTags
                        val searchItemMultiple = SearchItemMultiple(
                            configuration.requireCatalog(),
                            allValue,
                            serverTags.category(),
                            currentPosition
                        )
                        searchItemMultiple.addChoices(serverTags.tags())
                        // A group at position p with n choices puts its separator at p+n+1 and
                        // moves on to p+n+2. Example: three choices at 2 put the separator at 6
                        // and the next entry at 7.
                        val separatorPosition = searchItemMultiple.subItems().size + (currentPosition + 1)
                        // Restores the tags already selected for the group at this position from
                        // the current search.
                        searchItemMultiple.loadSelection(search.selectedTagIdsForGroup(searchItemMultiple.position))
                        items.add(searchItemMultiple)
                        items.add(SearchItemSeparator(separatorPosition))
                        currentPosition = separatorPosition + 1
                    }
                    ServerTagBase.ServerTagType.SIMPLE -> {
                        // A simple tag at p puts its separator at p+1 and moves on to p+2.
                        // Example: a simple tag at 0, then a three-choice group at 2, leaves the
                        // search string at 7.
                        val separatorPosition = currentPosition + 1
                        val searchItemBasic = SearchItemBasic(tagBase as ServerTag, currentPosition)
                        searchItemBasic.loadSelection(search.selectedTagIdsForGroup(searchItemBasic.position))
                        items.add(searchItemBasic)
                        items.add(SearchItemSeparator(separatorPosition))
                        currentPosition = separatorPosition + 1
                    }
                    else -> throw IllegalArgumentException("Unsupported tag type : ${tagBase.type()}")
                }
            }

            val searchString = SearchItemString(
                ModelConfiguration.capitalizedWithColon(Strings.SEARCH_STRING_LABEL),
                currentPosition
            )

            // The field is prefilled with the search's current text.
            searchString.setValue(search.currentSearchString())
            items.add(searchString)
        }
        return items
    }

    /**
     * Returns the categories of the items belonging to [currentSection].
     * [loadItems] provides the items when [items] is null.
     */
    fun groupCategoriesBySection(
        currentSection: ChooserTree,
        items: List<PartChooserItem>?,
        loadItems: () -> List<PartChooserItem>
    ): List<CategoryItem> {
        // A tree without a ChooserSection has no categories. When items is given, loadItems is
        // never called.
        val section = currentSection.section ?: return emptyList()
        val allItems = items ?: loadItems()

        val sectionItems = ArrayList<PartChooserItem>()
        for (item in allItems) {
            // Only items with this section's number are kept.
            if (item.sectionNumber() == section.id) {
                sectionItems.add(item)
            }
        }

        val categories = ArrayList<CategoryItem>()
        // Parent ids are included, so each category on the path to the root is looked up. The -2
        // marker for uncategorized parts is looked up too. Ids the tree does not know are skipped.
        val categoryIds = categoryIdsBySection(sectionItems, true)[section.id]
        if (categoryIds != null) {
            for (id in categoryIds) {
                val category = currentSection.findCategory(id) ?: continue
                categories.add(category)
            }
        }
        return categories
    }

    /**
     * Selects the first category of the applied shades in each section,
     * falling back to the default shade category of the furniture.
     */
    fun chooserPreload(
        configuration: SectionsConfiguration,
        sections: List<ChooserTree>
    ) {

        // Nothing is assigned unless this is a shade chooser and the config flag is on.
        if (configuration.getConfigurationType() == ConfigurationType.SHADES &&
            DatabaseManager.versions().version()?.enableDefaultShadeCategory == true
        ) {

            // The configuration is found through the application's global session, not
            // controllerOp, while listItems below still depends on controllerOp.
            val assembly = ConfiguratorApp.configurator().projectSession.configurator
                .findConfiguration(configuration.loadingInfo.instanceId)
            // Applied shades for all sections are listed once, by section number, without parent
            // ids.
            val sectionCategories = categoryIdsBySection(listItems(configuration, sections), false)

            for (section in sections) {

                var category: CategoryItem? = null
                val chooserSection = section.section

                if (chooserSection != null) {
                    // Sections with no applied shade fall back on the furniture's default shade
                    // category, when there is one.
                    var categoryIds: Set<Long>? = sectionCategories[chooserSection.id]

                    if (categoryIds == null && assembly != null) {
                        val furniture = assembly.furniture()
                        if (furniture != null) {
                            val defaultCategoryId = furniture.defaultShadeCategoryId()
                            if (defaultCategoryId != null) {
                                categoryIds = setOf(defaultCategoryId)
                            }
                        }
                    }

                    if (categoryIds != null) {
                        // The first id that this tree can resolve wins. Example: ids {30, 12}
                        // where the tree knows only 12 select 12.
                        for (cid in categoryIds) {
                            category = section.findCategory(cid)

                            if (category != null) break
                        }
                    }
                }

                // Set for every section. A section with nothing found gets null, which clears any
                // category it had.
                section.currentCategory = category
            }
        }
    }

    private fun collectIncompatibleInstances(
        sections: List<ChooserSection>,
        item: PartChooserItem,
        configuration: Configuration
    ): DataPair<List<Long>, List<PartInstance>> {
        // The part is applied to the assembly theme instance first. Its result decides whether the
        // other instances' accessory targets are cleared.
        val clearSection = configuration
            .assemblyThemeInstance()
            .applyPart(item.part())

        val targetIds = ArrayList<Long>()
        val instances = ArrayList<PartInstance>()
        for (section in sections) {
            for (instance in section.instances) {
                // Every instance other than the part's own is collected, with its target id,
                // whether or not it is cleared. Example: a section with instances A, B and C and a
                // part on B returns A and C and their target ids.
                if (item.part().relationship() != instance) {
                    if (clearSection) {
                        configuration.assemblyThemeInstance()
                            .clearTarget(Modifiable.ModifiableType.ACCESSORIES, instance)
                    }
                    targetIds.add(instance.compatibility().targetId)
                    instances.add(instance)
                }
            }
        }
        return DataPair(targetIds, instances)
    }

    private fun applyThemePart(item: PartChooserItem, configuration: Configuration) {
        // Applies the shade to the configuration's theme instance and nothing else.
        configuration.themeInstance().applyPart(item.part())
    }

    /**
     * Makes the chooser's result of the sorted [sections]: their trees, and the search items that
     * [searchItems] (a function of the sections' instances) gives.
     */
    private fun collectSections(
        chooserConfiguration: SectionsConfiguration,
        sections: Flowable<*>,
        searchItems: Any
    ): Single<ChooserResult> =
        sections.toList().map(MultiStepFunction(this, chooserConfiguration, searchItems as Function1<*, *>)) as Single<ChooserResult>

    /**
     * Resolves the part instance matching [instanceToClone] in [configuration].
     *
     * @param targetInstanceId the instance id the part was chosen for; no lookup is needed when it is the
     * instance id of [configuration].
     * @return a [PartInstance] for the matching target of [configuration].
     */
    private fun resolveInstance(
        targetInstanceId: Long,
        configuration: Configuration,
        modifiableType: Modifiable.ModifiableType,
        instanceToClone: PartInstance
    ): PartInstance {
        // The configuration the part was chosen for keeps the given instance unchanged.
        if (targetInstanceId == configuration.instanceId()) {
            return instanceToClone
        }

        val references = instanceToClone.compatibility().targetId

        var resolved: PartInstance? = null
        // Modifiables are searched in order, and the first overridable target whose id equals the
        // compatibility targetId wins. Only zones and assembly locations become instances.
        for (modifiable in configuration.allModifiables()) {
            val target = modifiable.overridableTargets<BaseTarget>(modifiableType)
                .firstOrNull { it.id() == references }
            if (target != null) {
                resolved = when (target) {
                    is Zone -> PartInstance.from(configuration, modifiable, target)
                    is AssemblyLocation -> PartInstance.from(
                        configuration,
                        modifiable,
                        target
                    )
                    else -> throw IllegalArgumentException("Unsupported target type")
                }
                break
            }
        }

        // No match anywhere throws, which aborts loadItem or setMode for the remaining
        // configurations.
        return resolved ?: throw IllegalArgumentException("Cannot find a matching target for $configuration")
    }

    /**
     * The part targets of [info] that each of [targets] covers, by target id.
     */
    private fun partTargetsById(
        targets: List<BaseTarget>,
        info: PartLoadingInfo
    ): Map<Long, List<PartInstance.PartTarget>> =
        targets.associate { target ->
            target.id() to info.partTargets.filter { it.targetForCompatibility() in target.configTargets() }
        }

    /**
     * Maps the sections by the identifier of their [ChooserSection], 0 for sections without one.
     */
    private fun mapSectionsByTarget(
        currentSections: List<ChooserTree>
    ): Map<Long, ChooserTree> {
        // Keys keep insertion order. A later tree with the same key replaces the earlier one, so
        // of several trees without a section only the last is kept under 0.
        val map = LinkedHashMap<Long, ChooserTree>()
        for (current in currentSections) {
            val section = current.section
            if (section != null) {
                map[section.id] = current
                continue
            }
            map[0L] = current
        }
        return map
    }

    /**
     * buildSection's result: the section it was built for and that section's root categories.
     */
    class SectionsResult {
        @JvmField
        var section: ChooserSection? = null

        @JvmField
        var categories: MutableList<CategoryItem> = ArrayList()
    }
}
