package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity

/**
 * The controller of a screen with tabs (the catalog's), as the screen sees it: where the tabs are
 * shown, and the search typed in them.
 */
interface TabHost {
    fun attach(activity: BaseActivity)

    fun search(query: String?)

    fun isBottomDisplay(): Boolean

    fun isWideDisplay(): Boolean

    fun isSideDisplay(): Boolean
}
