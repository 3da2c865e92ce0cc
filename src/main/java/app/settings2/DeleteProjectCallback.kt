/*
 * Deletes one project on an I/O thread; once the deletion completes, the main thread clears the
 * controller's selection, returns to the project list and reloads it, while a failure goes to
 * ErrorHandlerCallback.
 */
package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Deletes the project the user confirmed, then lists the projects again. */
class DeleteProjectCallback(private val project: Project, private val owner: ProjectController) : () -> Disposable {
    /**
     * Nothing runs until invoke, and the returned Disposable can drop the pending result.
     */
    override fun invoke(): Disposable =
        Completable.fromAction { DataLayerManager.projects.deleteProject(project) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                owner.selectedProject = null
                owner.navigateToProjectList()
                owner.reload()
            }, ErrorHandlerCallback(owner))
}
