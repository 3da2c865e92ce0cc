package app.panel

import com.talrerel.osmose.android.activities.fragments.home.HomeSlideGridFragment

/** A view that follows the home controller ([HomeContract]). */
interface HomeListener {
    /** The slides or the buttons changed. */
    fun refreshContent()

    fun onRefreshAll()

    fun onSlideTypeChanged(type: HomeSlideGridFragment.Type)

    fun showNextPage()
}
