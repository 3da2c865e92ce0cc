package com.talrerel.osmose.android.activities.fragments.visualization

import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * Shows the list of the recap's configurations in the recap panel, or refreshes the list already
 * shown. Only a child that replaces another one fades in.
 */
internal class ListRecapAction(private val wasRecapContainerEmpty: Boolean, private val fragment: ToolRecap) :
    (ToolRecap.RecapViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.RecapViewHolder) {
        val manager = fragment.childFragmentManager
        (manager.findFragmentById(R.id.fragment_recap_container) as? RecapListFragment)?.let {
            it.refresh()
            return
        }
        manager.beginTransaction().apply {
            if (!wasRecapContainerEmpty) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }.replace(R.id.fragment_recap_container, RecapListFragment()).commitAllowingStateLoss()
    }
}
