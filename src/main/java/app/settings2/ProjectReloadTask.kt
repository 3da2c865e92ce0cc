/*
 * Reloads one project by id from the data layer and observes the result on the main thread. Two
 * ProjectCallback handlers take items and errors, a ProjectsNavigator handles completion, and the
 * subscription is returned.
 */
package app.settings2

import com.google.common.collect.Lists
import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ProjectReloadTask(
    private val project: Project,
    private val owner: ProjectController
) : Function0<Any?> {

    override fun invoke(): Any? = DataLayerManager.Companion.projects
        .loadProjects(Lists.newArrayList(project.id()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ProjectCallback(owner, project, 1), ProjectCallback(owner, project, 2), ProjectsNavigator(owner, 1))
}
