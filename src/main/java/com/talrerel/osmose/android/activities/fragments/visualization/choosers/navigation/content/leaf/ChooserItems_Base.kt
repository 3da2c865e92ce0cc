package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.leaf

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

/** Base of the choosers that list items (parts, shades), in a vertical or a horizontal list. */
abstract class ChooserItems_Base : Chooser_Base() {

    /** True when the items are listed horizontally. */
    protected var horizontal = false

    companion object {
        @JvmStatic
        fun isHorizontal(items: ChooserItems_Base): Boolean = items.horizontal
    }
}
