package app.state

import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * What the user gives a project before it is saved or sent: its name, its customer tag and its
 * login tag, and the file prepared for it.
 */
class ProjectDraft {
    var id: Long = -1L
    var filePath: String? = null
    var name: String = ""
    var localTag: LocalTag? = null
    var secondaryLocalTag: LocalTag? = null

    /** Starts from the project's own values. */
    fun loadProject(project: Project) {
        id = project.id()
        name = project.name() ?: ""
        localTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        secondaryLocalTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)
    }

    fun updateName(name: String) {
        this.name = name
    }
}
