package app.settings2

import app.panel.ProjectsListener
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Action

/**
 * A load of the projects (or of the search results when [forSearch]) is over: they become the
 * controller's, the buttons follow the shown item and the screens show them.
 */
class ProjectsResultHandler(
    private val owner: ProjectController,
    private val forSearch: Boolean,
    private val fetched: List<Project>
) : Action {
    override fun run() {
        if (forSearch) owner.searchResults = ArrayList(fetched) else owner.allProjects = ArrayList(fetched)
        owner.buttonState.savedHistory.lastOrNull()?.let {
            owner.updateButtons(it)
            owner.notifyButtonsNavigated(it)
        }
        for (listener in owner.listeners.toList()) {
            if (listener is ProjectsListener) listener.onDataChanged(forSearch)
        }
    }
}
