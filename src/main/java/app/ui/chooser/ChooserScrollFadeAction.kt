/*
 * Run for a chooser's view holder, it tests scrolling along the list's orientation and animates
 * the indicator only when its visibility must change.
 */
package app.ui.chooser

import helpers.ViewAnimator
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.leaf.ChooserItems_Base
import com.talrerel.osmose.android.util.AnimationType

/**
 * Fades the chooser's scroll indicator in when its list can be scrolled, and out otherwise.
 */
class ChooserScrollFadeAction( val chooserItems: ChooserItems_Base) : (Chooser_Base.ViewHolder) -> Unit {

    override fun invoke(holder: Chooser_Base.ViewHolder) {
        // Horizontal choosers test horizontal scrolling. Despite its name, canScrollVertically
        // holds whichever direction was tested.
        val canScrollVertically = if (ChooserItems_Base.isHorizontal(chooserItems)) {
            holder.scrollableView().canScrollHorizontally(0)
        } else {
            holder.scrollableView().canScrollVertically(0)
        }

        // Comparing with the stored visibility stops the fade from restarting on every call when
        // nothing changed. Holders with no indicator are skipped.
        if (holder.scrollIndicator != null && canScrollVertically != holder.isScrollIndicatorVisible) {
            ViewAnimator
                .animate(holder.scrollIndicator,
                    if (canScrollVertically) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT
                )
                .start()

            // Recorded so the next call compares against the state the fade was last sent to.
            holder.isScrollIndicatorVisible = canScrollVertically
        }
    }
}
