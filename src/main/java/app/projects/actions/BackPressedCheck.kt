/*
 * Handles a back press on the project screen and returns true when the press was consumed.
 */
package app.projects.actions

import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch

class BackPressedCheck(
    val fragment: ProjectFragment
) : (ProjectFragment.ViewHolder, () -> Boolean) -> Boolean {

    override fun invoke(holder: ProjectFragment.ViewHolder, isSearchCheck: () -> Boolean): Boolean {
        // An open search whose ProjectSearch is activated is handled first by deactivating search.
        // Otherwise the press goes to the navigation callback, and a null callback yields false.
        if (holder.search.isOpen
            && (fragment.controller!!.buttonState.search()!! as ProjectSearch).isActivated
        ) {
            fragment.setSearchActive(false)
            return true
        }
        val callback = fragment.controller!!.buttonState.navigation
        return callback?.goBack() ?: false
    }
}
