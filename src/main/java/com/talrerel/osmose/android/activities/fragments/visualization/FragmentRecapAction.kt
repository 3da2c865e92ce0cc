package com.talrerel.osmose.android.activities.fragments.visualization

import androidx.fragment.app.Fragment

/** Takes the recap's child (list or details) out of the recap panel, which then shows nothing. */
internal class FragmentRecapAction(private val wasRecapContainerEmpty: Boolean, private val child: Fragment) :
    (ToolRecap.RecapViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.RecapViewHolder) {
        if (wasRecapContainerEmpty || !child.isAdded) return
        child.parentFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .remove(child)
            .commitAllowingStateLoss()
    }
}
