package app.settings2

import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiCatalogTab

/** A view that follows the tabs of a [TabHost]. */
interface TabListener {
    /** The search changed; [wide] is true when the results show beside the tabs or under them. */
    fun onSearchQueryChanged(query: String?, wide: Boolean)

    fun onCurrentTabChanged()

    /** A tab was opened ([added]) or closed ([removed]). */
    fun onTabsChanged(added: MultiCatalogTab? = null, removed: MultiCatalogTab? = null)
}
