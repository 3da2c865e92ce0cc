/*
 * Keeps the catalog, bookmarks and collection tabs in step with three item properties. Setting an
 * item opens its tab and clearing it closes it, and the current tab moves to a remaining tab.
 * attach reads the display flags from resources and opens tabs for items already set. Every tab
 * change, switch and search query goes to each TabListener in listenerSet.
 */
package app.settings2

import app.panel.ProcessDefinitions.ProcessId
import com.google.android.exoplayer2.metadata.mp4.a_2
import com.talrerel.osmose.android.activities.BaseActivity as OsmoseActivity
import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiCatalogTab
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R
import kotlin.properties.Delegates

class MultiCatalogFragment(processId: ProcessId) : ConfiguratorAccess(processId), TabHost {

    /**
     * These three flags stay false until attach reads them.
     */
    private var bottomDisplay = false
    private var sideDisplay = false
    private var wideDisplay = false
    internal val listenerSet = ListenerSet()
    private var searchQuery: String? = null

    override fun search(query: String?) {
        searchQuery = query
        // The flag is true on a large screen or with bottom display. For example, a small screen
        // without bottom display gives false.
        listenerSet.listeners.forEach { it.onSearchQueryChanged(searchQuery, sideDisplay && wideDisplay || bottomDisplay) }
    }

    override fun isBottomDisplay() = bottomDisplay

    override fun attach(activity: OsmoseActivity) {
        this.activity = activity
        val resources = activity.resources
        bottomDisplay = resources.getBoolean(R.bool.configurator_catalog_bottom_display)
        // A large screen shows the catalog at the side unless bottom display is set. wideDisplay
        // covers both cases, so sideDisplay implies wideDisplay.
        sideDisplay = isLargeScreen && !bottomDisplay
        wideDisplay = isLargeScreen || bottomDisplay
        val navigationBackSize = resources.getDimensionPixelOffset(R.dimen.navigation_back_button_size)
        // This reopens tabs for items that are already set. addTab ignores a tab that is already
        // open.
        if (catalogTabItem != null)
            addTab(MultiCatalogTab.CATALOG)
        if (bookmarksTabItem != null)
            addTab(MultiCatalogTab.BOOKMARKS)
        if (collectionTabItem != null)
            addTab(MultiCatalogTab.COLLECTION)
    }

    override fun isWideDisplay() = wideDisplay

    override fun isSideDisplay() = sideDisplay

    /**
     * A non-null item opens the catalog tab and null closes it. With no current tab, it also
     * becomes current, so listeners see onTabsChanged before onCurrentTabChanged.
     */
    var catalogTabItem: CatalogItem? by Delegates.observable(null) { _, _, item ->
        val catalogOpened = openedTabs.contains(MultiCatalogTab.CATALOG)
        if (item == null && catalogOpened)
            removeTab(MultiCatalogTab.CATALOG)
        else if (item != null && !catalogOpened)
            addTab(MultiCatalogTab.CATALOG)
        if (currentTab == null && item != null)
            currentTab = MultiCatalogTab.CATALOG
    }

    /**
     * This follows the same rules as catalogTabItem, but for the collection tab.
     */
    var collectionTabItem: CatalogItem? by Delegates.observable(null) { _, _, item ->
        val collectionOpened = openedTabs.contains(MultiCatalogTab.COLLECTION)
        if (item == null && collectionOpened)
            removeTab(MultiCatalogTab.COLLECTION)
        else if (item != null && !collectionOpened)
            addTab(MultiCatalogTab.COLLECTION)
        if (currentTab == null && item != null)
            currentTab = MultiCatalogTab.COLLECTION
    }

    /**
     * This follows the same rules as catalogTabItem, but for the bookmarks tab.
     */
    var bookmarksTabItem: CatalogItem? by Delegates.observable(null) { _, _, item ->
        val collectionOpened = openedTabs.contains(MultiCatalogTab.BOOKMARKS)
        if (item == null && collectionOpened)
            removeTab(MultiCatalogTab.BOOKMARKS)
        else if (item != null && !collectionOpened)
            addTab(MultiCatalogTab.BOOKMARKS)
        if (currentTab == null && item != null)
            currentTab = MultiCatalogTab.BOOKMARKS
    }

    /**
     * This fires only on a real change, after tabTransition is set, and null counts as ordinal 0.
     * For example, going from ordinal 2 to ordinal 0 is not greater, so the right slide pair is
     * used.
     */
    var currentTab: MultiCatalogTab? by Delegates.observable(null) { _, old, new ->
        if (old != new) {
            // Slide to the left when moving to a later tab, to the right otherwise
            tabTransition = if ((new?.ordinal ?: 0) > (old?.ordinal ?: 0))
                R.anim.slide_in_left_fast to R.anim.slide_out_left_fast
            else
                R.anim.slide_in_right_fast to R.anim.slide_out_right_fast
            listenerSet.listeners.forEach { it.onCurrentTabChanged() }
        }
    }
    /**
     * Holds the enter and exit animations for the latest tab switch. It starts as the right slide
     * pair.
     */
    var tabTransition: Pair<Int, Int> = R.anim.slide_in_right_fast to R.anim.slide_out_right_fast
        private set

    private fun addTab(tab: MultiCatalogTab) {
        // A duplicate add is ignored and notifies no one.
        if (!openedTabs.contains(tab)) {
            openedTabs.add(tab)
            // Keeping the list sorted by tabOrder makes lastOrNull() in removeTab the final tab in that
            // order.
            openedTabs.sortWith(tabOrder)
            listenerSet.listeners.forEach { it.onTabsChanged(added = tab) }
        }
    }

    private fun removeTab(tab: MultiCatalogTab) {
        // remove returns false for a tab that is not open, so nothing is notified.
        if (openedTabs.remove(tab)) {
            if (currentTab == tab)
                // lastOrNull() gives null if no tab remains. Listeners see the tab change before
                // onTabsChanged.
                currentTab = openedTabs.lastOrNull()
            listenerSet.listeners.forEach { it.onTabsChanged(removed = tab) }
        }
    }

    private val openedTabs = mutableListOf<MultiCatalogTab>()
    private val tabOrder: Comparator<MultiCatalogTab> = a_2.u

    internal class ListenerSet {

        /**
         * As a set, it holds each listener once, so each listener is notified once per event.
         */
        val listeners: MutableSet<TabListener> = mutableSetOf()
    }
}
