package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.view.View
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import holders.BaseFragment2

/**
 * Base of the 3D screen's choosers: a scrollable list, with an indicator shown while the list can
 * still be scrolled.
 */
abstract class Chooser_Base : BaseFragment() {

    open class ViewHolder(view: View, private val scrollable: View, @JvmField val scrollIndicator: View?) : BaseFragment2(view) {
        /** Whether the indicator is shown now. */
        @JvmField
        var isScrollIndicatorVisible = false

        fun scrollableView(): View = scrollable
    }
}
