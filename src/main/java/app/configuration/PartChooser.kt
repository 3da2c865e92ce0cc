/*
 * Declares the part chooser contract together with the serializable model it works on. A
 * SectionsConfiguration groups PartSections with a PartLoadingInfo and derives a title and
 * subtitle. A ChooserTree wraps one section's CategoryItem hierarchy: it sorts the leaf
 * categories, gathers their items into one set and, for shades, can attach section headers. The
 * interface methods take configurations and trees and return RxJava Singles or Maybes of
 * configurations, counts or SearchResults, or act on single PartChooserItems. Several model
 * classes define their own ordering, equality and hashing on chosen fields, so they can be sorted
 * and merged in sets.
 */
package app.configuration

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Maybe
import app.configurator2.LayoutMode
import app.runtime.RuntimeFlags
import app.selection2.PoiSelectionHandler
import app.util.ObjectUtils
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import com.talrerel.osmose.core.model.utils.parts.PartsUtils
import java.io.Serializable
import java.math.BigDecimal

interface PartChooser : ChooserBase {
    /**
     * A node in a category tree, either a parent holding subCategories or a leaf holding items.
     * Nodes order by type, then by name for DEFAULT or by part category for the other types.
     * Equality and hashing use type, name and part category, never id.
     */
    class CategoryItem : Comparable<CategoryItem>, Serializable {
        /**
         * Declaration order is the sort order, because compareTo compares ordinals: DEFAULT comes
         * before ACCESSORIES, which comes before SHADES. Reordering the constants changes how the
         * chooser orders categories.
         */
        enum class CategoryType {
            DEFAULT,
            ACCESSORIES,
            SHADES,
        }

        /**
         * No constructor sets this, so it starts null and is exposed both as a public field and
         * through the getter and setter. When it is null, ChooserTree gives the leaf a null
         * section header.
         */
        @JvmField
        var partCategory: PartCategory<*>?
        private val type: CategoryType
        /**
         * Only findById reads the id; equals and hashCode ignore it. The no-argument constructor
         * sets it to -1.
         */
        var id: Long
        val hasFlag: Boolean
        /**
         * Resolved once at construction. It is null when there is no photo or the photo yields no
         * document.
         */
        private val imageUrl: String?
        private val name: String
        private val displayName: String

        /**
         * Written by ChooserTree only when the shade header branch runs for this leaf.
         */
        private var sectionHeader: PartChooserItem? = null
        var subCategories: MutableList<CategoryItem>
        var items: MutableList<PartChooserItem>

        /**
         * Back reference that ChooserTree.collectLeaves sets on every node it walks, parents
         * included.
         */
        private var tree: ChooserTree? = null

        /**
         * Both child lists start empty and no part category is set. A photo is turned into a path
         * or URL through the model's file service.
         */
        constructor(
            type: CategoryType,
            id: Long,
            hasFlag: Boolean,
            name: String,
            displayName: String,
            image: Photo?,
        ) {
            this.subCategories = mutableListOf()
            this.items = mutableListOf()
            this.partCategory = null
            this.type = type
            this.id = id
            this.hasFlag = hasFlag
            this.imageUrl =
                if (image != null)
                    image.asDocument()?.let { doc ->
                        Model
                            .files()
                            .filePathOrUrl(doc)
                    }
                else
                    null
            this.name = name
            this.displayName = displayName
        }

        /**
         * Placeholder node: type DEFAULT, id -1, flag true, empty name and display name, and no
         * image.
         */
        constructor() : this(CategoryType.DEFAULT, -1L, true, "", "", null)

        /**
         * Sub-categories and items are meant to be exclusive. If items already exist, a warning is
         * printed to stderr and the child is still added. From then on collectLeaves treats this
         * node as a parent and never collects its own items.
         */
        fun addSubCategory(categoryItem: CategoryItem) {
            if (items.isNotEmpty()) {
                System.err.println("Cannot add sub-category to part chooser category : this category already contains child items")
            }
            subCategories.add(categoryItem)
        }

        /**
         * Example: a DEFAULT node against a SHADES node gives a negative result from the ordinals
         * 0 and 2, and names are never looked at. Two DEFAULT nodes compare by name. Two
         * ACCESSORIES or two SHADES nodes compare by part category through compareNullsLast.
         */
        override fun compareTo(other: CategoryItem): Int {
            var comparison: Int = ObjectUtils.compareNullsLast(type.ordinal, other.type.ordinal)
            if (comparison == 0) {
                when (type) {
                    CategoryType.DEFAULT ->
                        comparison =
                            ObjectUtils.compareNullableStrings<Any>(
                                name,
                                other.name,
                            )

                    CategoryType.ACCESSORIES, CategoryType.SHADES ->
                        comparison =
                            ObjectUtils.compareNullsLast(
                                partCategory,
                                other.partCategory,
                            )

                    else -> throw IllegalArgumentException("Unsupported category type : $type")
                }
            }
            return comparison
        }

        /**
         * Mirrors addSubCategory. It warns on stderr when sub-categories exist and adds the item
         * anyway, but collectLeaves skips that item because the node is not a leaf.
         */
        fun addItem(partChooserItem: PartChooserItem) {
            if (subCategories.isNotEmpty()) {
                System.err.println("Cannot add child item to part chooser category : this category already contains sub-categories")
            }
            items.add(partChooserItem)
        }

        /**
         * Id, flag, image and children are ignored. Two nodes with the same type, name and part
         * category are equal even with different ids, so they merge into one entry in
         * ChooserTree's leaf set.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is CategoryItem) {
                return false
            }
            return ObjectUtils.equalsNullSafe(type, other.type) &&
                ObjectUtils.equalsNullSafe(name, other.name) &&
                ObjectUtils.equalsNullSafe(partCategory, other.partCategory)
        }

        /**
         * Depth-first pre-order search: this node first, then each sub-category in list order, and
         * the first match is returned. Items are not searched. When ids repeat, the earliest node
         * in that order wins.
         */
        fun findById(categoryId: Long): CategoryItem? {
            if (id == categoryId) {
                return this
            }
            for (subCategory in subCategories) {
                val result = subCategory.findById(categoryId)
                if (result != null) {
                    return result
                }
            }
            return null
        }

        fun hasSubCategories(): Boolean = subCategories.isNotEmpty()

        /**
         * The hash covers the fields that equals compares; the part category is mutable, so
         * changing it alters the hash while the node sits in a hash-based set or map.
         */
        override fun hashCode(): Int {
            var result = 0
            result = ObjectUtils.combineHash(result, type)
            result = ObjectUtils.combineHash(result, name)
            result = ObjectUtils.combineHash(result, partCategory)
            return result
        }

        /**
         * Uses displayName rather than name; ChooserTree.toString delegates here through its root.
         */
        override fun toString(): String = displayName

        fun getImageUrl(): String? = imageUrl


        fun getName(): String = name

        fun getPartCategory(): PartCategory<*>? = partCategory

        fun getSectionHeader(): PartChooserItem? = sectionHeader

        fun getType(): CategoryType = type

        fun hasFlag(): Boolean = hasFlag

        fun setPartCategory(partCategory: PartCategory<*>?) {
            this.partCategory = partCategory
        }

        fun setSectionHeader(sectionHeader: PartChooserItem?) {
            this.sectionHeader = sectionHeader
        }

        internal fun setTree(tree: ChooserTree?) {
            this.tree = tree
        }

        companion object
    }

    /**
     * Pairs a loading info with a chooser mode; both are fixed at construction.
     */
    class ChooserState(
        private val partLoadingInfo: PartLoadingInfo,
        private val chooserMode: ChooserMode,
    ) : Serializable {
        enum class ChooserMode {
            ACCESSORIES,
            ACCESSORY_SHADES,
            STRUCTURE_SHADES,
            THEMES,
            BOTH,
        }

        fun getChooserMode(): ChooserMode = chooserMode

        fun getPartLoadingInfo(): PartLoadingInfo = partLoadingInfo
    }

    /**
     * One section's category tree. At construction it walks the root, sorts the leaf categories
     * and gathers their items. Trees order by section and then by root category, and are equal on
     * those same two fields only.
     */
    class ChooserTree : Comparable<ChooserTree>, Serializable {
        val configuration: SectionsConfiguration
        @JvmField
        val items: MutableSet<PartChooserItem>
        /**
         * Holds leaves only, sorted by CategoryItem.compareTo; parent nodes never appear here.
         */
        private val orderedCategories: List<CategoryItem>
        val section: PartSection?

        @JvmField
        var currentCategory: CategoryItem? = null

        private val rootCategory: CategoryItem
        /**
         * Filled only inside the shade header branch; it stays empty when that branch never runs.
         */
        private val visitedCategories: MutableList<CategoryItem>

        constructor(configuration: SectionsConfiguration, section: PartSection?, rootCategory: CategoryItem) {
            this.items = mutableSetOf()
            this.visitedCategories = mutableListOf()
            this.configuration = configuration
            this.section = section
            this.rootCategory = rootCategory
            // collectLeaves has to run before the loop, and it also sets the tree back reference
            // on every node. The leaves come from a set built on CategoryItem.equals, so equal
            // leaves are already merged before sorting.
            this.orderedCategories = collectLeaves(rootCategory).sorted()
            // The counter advances for every leaf, headed or not, so a header's index is its
            // leaf's position in sorted order. With leaves A, B and C, C's header gets index 2.
            var headerIndex = 0L
            for (category in orderedCategories) {
                // With the shade springboard, each leaf category gets its own section header
                if (ModelConfiguration.isShadeSpringboardEnabled &&
                    configuration.getConfigurationType() === ConfigurationType.SHADES &&
                    category !in visitedCategories
                ) {
                    visitedCategories.add(category)
                    // The header is null when the leaf has no part category. That null is still
                    // written to the leaf and to all of its items, replacing any earlier header.
                    val header =
                        category.getPartCategory()?.let { cat ->
                            PartChooserItem(
                                headerIndex,
                                cat.name,
                            )
                        }
                    category.setSectionHeader(header)
                    for (item in category.items) {
                        item.setSectionHeader(header)
                    }
                }
                // This runs for every leaf, whatever the header branch did. The set drops items
                // already added from an earlier leaf.
                items.addAll(category.items)
                headerIndex++
            }
        }

        /**
         * Recursive. Any node with a sub-category counts as a parent, even if it also holds items,
         * and only childless nodes are returned. For a root R with a leaf child A and a child B
         * that has children C and D, the result is {A, C, D}, and R and B get their back reference
         * too. A childless root comes back as its own single leaf. Calling this on nodes of
         * another tree points their back references at this tree.
         */
        fun collectLeaves(category: CategoryItem): Set<CategoryItem> {
            category.setTree(this)
            val leaves = mutableSetOf<CategoryItem>()
            if (category.hasSubCategories()) {
                for (child in category.subCategories) {
                    leaves.addAll(collectLeaves(child))
                }
            } else {
                leaves.add(category)
            }
            return leaves
        }

        /**
         * Sections are compared with PartSection.compareTo, which looks at id, then name, guidance
         * and filterable. Only a tie there falls back to the root categories.
         */
        override fun compareTo(other: ChooserTree): Int {
            val comparison = ObjectUtils.compareNullsLast(section, other.section)
            return if (comparison == 0) ObjectUtils.compareNullsLast(rootCategory, other.rootCategory) else comparison
        }

        /**
         * Items, current category, configuration and visited categories are ignored, and section
         * equality is PartSection's own, on id and instances.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChooserTree) {
                return false
            }
            return ObjectUtils.equalsNullSafe(section, other.section) &&
                ObjectUtils.equalsNullSafe(rootCategory, other.rootCategory)
        }

        override fun hashCode(): Int {
            var result = 0
            result = ObjectUtils.combineHash(result, section)
            result = ObjectUtils.combineHash(result, rootCategory)
            return result
        }

        override fun toString(): String = rootCategory.toString()

        fun getCurrentCategory(): CategoryItem? = currentCategory

        /** The category of this tree with [categoryId], or null. */
        fun findCategory(categoryId: Long): CategoryItem? = rootCategory.findById(categoryId)

        fun getItems(): Set<PartChooserItem> = items

        internal fun getVisitedCategories(): List<CategoryItem> = visitedCategories

        fun setCurrentCategory(currentCategory: CategoryItem?) {
            this.currentCategory = currentCategory
        }
    }

    /**
     * Describes what a chooser load targets: one instance id, extra instance ids, part targets, an
     * index range and a selected modifiable. The lists and the var fields are filled after
     * construction. All of them take part in equals and hashCode, so changing them changes the
     * hash.
     */
    class PartLoadingInfo : Serializable {
        enum class LoadingTarget {
            ACCESSORY,
            CONFIGURATION,
            STRUCTURE,
        }

        /**
         * Both indexes start at 0; the constructor does not set them.
         */
        var firstIndex: Long = 0
        val instanceId: Long
        val instanceIds: MutableList<Long>
        var lastIndex: Long = 0
        val partTargets: MutableList<PartInstance.PartTarget>
        val target: LoadingTarget
        /**
         * Not part of equals or hashCode, unlike target, so two infos that differ only in
         * selection mode are equal.
         */
        private val targetType: PoiSelectionHandler.SelectionMode

        var selectedModifiable: Modifiable? = null

        constructor(id: Long, mode: PoiSelectionHandler.SelectionMode, target: LoadingTarget) {
            this.instanceIds = mutableListOf()
            this.partTargets = mutableListOf()
            this.instanceId = id
            this.targetType = mode
            this.target = target
        }

        /**
         * The lists are compared by content and order, so the same ids in a different order make
         * the infos unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PartLoadingInfo) {
                return false
            }
            return ObjectUtils.equalsNullSafe(instanceId, other.instanceId) &&
                ObjectUtils.equalsNullSafe(instanceIds, other.instanceIds) &&
                ObjectUtils.equalsNullSafe(target, other.target) &&
                ObjectUtils.equalsNullSafe(selectedModifiable, other.selectedModifiable) &&
                ObjectUtils.equalsNullSafe(firstIndex, other.firstIndex) &&
                ObjectUtils.equalsNullSafe(lastIndex, other.lastIndex) &&
                ObjectUtils.equalsNullSafe(partTargets, other.partTargets)
        }

        /**
         * One entry per part target, in list order. The result is empty when no targets were
         * added.
         */
        fun compatibilityTargets(): List<String> = partTargets.map { partTarget -> partTarget.targetForCompatibility() }

        fun getId(): Long = instanceId

        fun getIds(): List<Long> = instanceIds

        fun getTargetType(): PoiSelectionHandler.SelectionMode = targetType

        override fun hashCode(): Int {
            var result = 0
            result = ObjectUtils.combineHash(result, instanceId)
            result = ObjectUtils.combineHash(result, instanceIds)
            result = ObjectUtils.combineHash(result, target)
            result = ObjectUtils.combineHash(result, selectedModifiable)
            result = ObjectUtils.combineHash(result, firstIndex)
            result = ObjectUtils.combineHash(result, lastIndex)
            result = ObjectUtils.combineHash(result, partTargets)
            return result
        }
    }

    /**
     * A chooser section built from a zone or another target. Ordering and equality use different
     * fields: ordering uses id, then name, guidance and filterable, while equality and hashing use
     * id and instances.
     */
    class PartSection : Comparable<PartSection>, Serializable {
        @JvmField
        val guidance: String?
        @JvmField
        val id: Long
        @JvmField
        val instances: List<PartInstance>
        @JvmField
        val name: String?
        private val filterable: Boolean
        @JvmField
        val autoApplyEverywhere: Boolean
        @JvmField
        val hasRotationIncrement: Boolean

        companion object PartSectionFactory {
            /**
             * Builds a section for a single instance. Name and guidance come from the zone, and so
             * do the filterable and rotation increment flags.
             */
            fun createSection(
                zoneId: Long,
                partInstance: PartInstance,
                configuration: Configuration,
                zone: Zone,
            ): PartSection {
                // The result is true only when the global toggle is on and the instance can be
                // auto-applied on other zones. In that case the zone's own flag is used as it is,
                // or negated when the inverted setting is on. Example: toggle on, applicable,
                // inverted, zone flag true gives false.
                val canApplyEverywhere =
                    ModelConfiguration.isApplyEverywhereShadeToggleEnabled &&
                        PartsUtils.canAutoApplyOnOtherZone(configuration, zone, partInstance)
                val autoApplyEverywhere =
                    if (canApplyEverywhere) {
                        if (ModelConfiguration.isApplyEverywhereShadeToggleInverted) {
                            !zone.autoApplyEverywhere()
                        } else {
                            zone.autoApplyEverywhere()
                        }
                    } else {
                        false
                    }
                return PartSection(
                    zoneId,
                    partInstance,
                    zone,
                    zone.filterable(),
                    autoApplyEverywhere,
                    zone.hasRotationIncrement(),
                )
            }
        }

        /**
         * Wraps the one instance in a single-element list.
         */
        constructor(
            id: Long,
            partInstance: PartInstance,
            zone: BaseTarget,
            filterable: Boolean,
            autoApplyEverywhere: Boolean,
            hasRotationIncrement: Boolean,
        ) : this(id, listOf(partInstance), zone, filterable, autoApplyEverywhere, hasRotationIncrement)

        /**
         * Takes name and guidance from the target; either may be null.
         */
        constructor(
            id: Long,
            instances: List<PartInstance>,
            target: BaseTarget,
            filterable: Boolean,
            autoApplyEverywhere: Boolean,
            hasRotationIncrement: Boolean,
        ) : this(id, instances, target.name(), target.guidance(), filterable, autoApplyEverywhere, hasRotationIncrement)

        constructor(
            id: Long,
            instances: List<PartInstance>,
            name: String?,
            guidance: String?,
            filterable: Boolean,
            autoApplyEverywhere: Boolean,
            hasRotationIncrement: Boolean,
        ) {
            this.id = id
            this.instances = instances
            this.name = name
            this.guidance = guidance
            this.filterable = filterable
            this.autoApplyEverywhere = autoApplyEverywhere
            this.hasRotationIncrement = hasRotationIncrement
        }

        /**
         * Ids decide first: with ids 3 and 7, the section with id 3 sorts first whatever its name.
         * Name, guidance and filterable only break ties, each compared through
         * RuntimeFlags.compareValues.
         */
        override fun compareTo(other: PartSection): Int {
            var result = id.compareTo(other.id)
            if (result == 0) {
                result = RuntimeFlags.compareValues(name, other.name)
            }
            if (result == 0) {
                result = RuntimeFlags.compareValues(guidance, other.guidance)
            }
            if (result == 0) {
                result = RuntimeFlags.compareValues(filterable, other.filterable)
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (other == null || other !is PartSection) {
                return false
            }
            // The instance lists are compared element by element, so their order matters.
            return id == other.id && instances == other.instances
        }

        override fun hashCode(): Int {
            var result = 0
            result = ObjectUtils.combineHash(result, id)
            result = ObjectUtils.combineHash(result, instances)
            return result
        }

        fun isFilterable(): Boolean = filterable
    }

    /**
     * The outcome of a load: optional trees plus raw search items. The ids start as an empty list
     * and change only through setIds.
     */
    class SearchResult(
        private val sections: List<ChooserTree>?,
        private val searchItems: List<SearchItem>,
    ) : Serializable {
        private var ids: List<Long> = emptyList()

        fun getIds(): List<Long> = ids

        fun getSearchItems(): List<SearchItem> = searchItems

        fun getSections(): List<ChooserTree>? = sections

        fun setIds(ids: List<Long>) {
            this.ids = ids
        }
    }

    /**
     * The constructor is private, so instances come only from the companion's get operator. The
     * title is worked out once, at construction.
     */
    class SectionsConfiguration : Serializable {
        private val configurationType: ConfigurationType
        @JvmField
        val loadingInfo: PartLoadingInfo
        @JvmField
        val sections: MutableList<PartSection>
        private val subtitle: String?
        private val title: String

        companion object SectionsConfigurationFactory {
            operator fun get(
                configurationType: ConfigurationType,
                partLoadingInfo: PartLoadingInfo,
                sections: MutableList<PartSection>,
                subtitle: String? = null,
            ): SectionsConfiguration {
                var mSubtitle = subtitle

                // With zero or one section, the caller's subtitle is thrown away and replaced by
                // that section's guidance, or by null when there are no sections. A subtitle
                // passed in survives only with two or more sections. Example: one section with
                // null guidance gives a null subtitle even when a subtitle was passed.
                if (sections.size <= 1) {
                    mSubtitle = sections.firstOrNull()?.let { section -> section.guidance }
                }
                return SectionsConfiguration(configurationType, sections, mSubtitle, partLoadingInfo)
            }

            private fun defaultTitle(
                sections: MutableList<PartSection>,
                configurationType: ConfigurationType,
            ): String {
                // The first section's name becomes the title unless it is missing or blank. In
                // that case a localized default is picked by type, and SHADES and THEMES share one
                // text. The when covers every ConfigurationType, so adding a constant needs a
                // branch here.
                val title = sections.firstOrNull()?.let { section -> section.name }
                if (title == null || title.isBlank()) {
                    return when (configurationType) {
                        ConfigurationType.ACCESSORIES -> Model.instance().text(Strings.PART_CHOOSER_ACCESSORY_TITLE)
                        ConfigurationType.SHADES, ConfigurationType.THEMES -> Model.instance().text(Strings.PART_CHOOSER_THEME_TITLE)
                    }
                }
                return title
            }
        }

        private constructor(
            configurationType: ConfigurationType,
            sections: MutableList<PartSection>,
            subtitle: String?,
            partLoadingInfo: PartLoadingInfo,
        ) {
            this.configurationType = configurationType
            this.sections = sections
            this.subtitle = subtitle
            this.loadingInfo = partLoadingInfo
            // The title is fixed here. Later changes to the public sections list do not update it.
            this.title = defaultTitle(sections, configurationType)
        }

        fun getConfigurationType(): ConfigurationType = configurationType

        fun getPartLoadingInfo(): PartLoadingInfo = loadingInfo

        fun getSubtitle(): String? = subtitle

        fun getTitle(): String = title
    }

    enum class ConfigurationType {
        ACCESSORIES,
        SHADES,
        THEMES,
    }

    /** The part chosen in a chooser, with the label it is shown under. */
    class Selection(@JvmField val label: String?, @JvmField val item: CategoryItem?) : Serializable

    /** A chooser load's outcome: the selection made for the target configuration ids, of one kind. */
    class Result(@JvmField val ids: List<Long>, @JvmField val selection: Selection, @JvmField val kind: ConfigurationType)

    fun loadTargets(target: LayoutMode): Single<List<ConfigurableTarget>>

    /**
     * These return a Maybe, so a call may complete without emitting a configuration.
     */
    fun observeAccessories(info: PartLoadingInfo): Maybe<SectionsConfiguration>

    fun observeConfigurations(loadingInfo: PartLoadingInfo): Maybe<SectionsConfiguration>

    fun observeShades(info: PartLoadingInfo): Maybe<SectionsConfiguration>

    /**
     * Each returns a Single, which emits exactly one value or an error.
     */
    fun countAllShades(chooserConfiguration: SectionsConfiguration): Single<Long>

    fun countItems(configuration: SectionsConfiguration): Single<Long>

    fun loadShades(
        chooserConfiguration: SectionsConfiguration,
        price: BigDecimal?,
        useSearch: Boolean,
    ): Single<SearchResult>

    fun loadAccessories(chooserConfiguration: SectionsConfiguration): Single<SearchResult>

    fun loadAllShades(chooserConfiguration: SectionsConfiguration): Single<SearchResult>

    fun listItems(
        configuration: SectionsConfiguration,
        sections: List<ChooserTree>,
    ): List<PartChooserItem>

    fun listSelectedAccessories(
        chooserConfiguration: SectionsConfiguration,
        sections: List<ChooserTree>,
    ): List<PartChooserItem>

    fun flattenItems(sections: List<ChooserTree>): List<PartChooserItem>

    fun categorize(
        items: List<PartChooserItem>?,
        section: ChooserTree,
    ): List<PartChooser.CategoryItem>

    fun categorizeShades(
        items: List<PartChooserItem>?,
        section: ChooserTree,
    ): List<PartChooser.CategoryItem>

    fun selectDefaultCategory(section: ChooserTree)

    fun setMode(
        sectionData: ChooserTree,
        multiple: Boolean,
        autoApplyMode: AutoApplyMode,
    )

    /**
     * Kotlin callers may leave out autoApplyMode, which then defaults to DEFAULT.
     */
    fun loadItem(
        item: PartChooserItem,
        configuration: SectionsConfiguration,
        autoApplyMode: AutoApplyMode = AutoApplyMode.DEFAULT,
    )

    fun dismissItem(item: PartChooserItem)

    fun removeItem(item: PartChooserItem)
}
