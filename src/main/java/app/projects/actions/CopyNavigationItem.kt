/*
 * Makes a new ProjectNavigationItem from the given item's display mode and project id; no other
 * field of the item is passed to the constructor.
 */
package app.projects.actions

import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem

object CopyNavigationItem : (ProjectNavigationItem) -> ProjectNavigationItem {
    override fun invoke(item: ProjectNavigationItem): ProjectNavigationItem {
        return ProjectNavigationItem(
            item.displayMode,
            item.projectId
        )
    }
}
