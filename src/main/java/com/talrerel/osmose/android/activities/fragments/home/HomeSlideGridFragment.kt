package com.talrerel.osmose.android.activities.fragments.home

import com.talrerel.osmose.android.activities.fragments.BaseFragment

/**
 * The grid of the home slides.
 */
class HomeSlideGridFragment : BaseFragment() {

    /** Where the slide shown comes from: the trends or the home pages. */
    enum class Type { TREND, HOMEPAGE }
}
