/*
 * Closes an open search view, switches back to the PROJECTS tab and marks search inactive; when
 * the search is already closed, nothing changes.
 */
package app.projects.actions

import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import app.configurator3.AppImplementation.NavigationTab

class ResetSearch(
    val fragment: ProjectFragment
) : (ProjectFragment.ViewHolder) -> Unit {

    override fun invoke(holder: ProjectFragment.ViewHolder) {
        val search = holder.search
        if (search.isOpen) {
            search.close()
            fragment.baseController.selectTab(NavigationTab.PROJECTS)
            fragment.setSearchActive(false)
        }
    }
}
