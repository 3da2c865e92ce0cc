package com.talrerel.osmose.android.activities.fragments.visualization

import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * Shows the details of the recap's selected configuration in the recap panel. Only a child that
 * replaces another one fades in.
 */
internal class DetailRecapAction(private val wasRecapContainerEmpty: Boolean, private val fragment: ToolRecap) :
    (ToolRecap.RecapViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.RecapViewHolder) {
        fragment.childFragmentManager.beginTransaction().apply {
            if (!wasRecapContainerEmpty) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }.replace(R.id.fragment_recap_container, RecapDetailFragment()).commitAllowingStateLoss()
    }
}
