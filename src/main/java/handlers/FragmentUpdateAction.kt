package handlers

import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap

/** Posts an update of the recap panel's prices, run once the panel's view has been laid out. */
class FragmentUpdateAction(private val fragment: ToolRecap) : (ToolRecap.RecapViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.RecapViewHolder) {
        holder.view.post {
            if (fragment.isAdded) fragment.updateRecapContent()
        }
    }
}
