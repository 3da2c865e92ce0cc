/*
 * Deletes all projects on an I/O thread, then reloads the controller's list on the main thread; a
 * failure goes to ErrorHandlerCallback instead.
 */
package app.settings2

import datalayer.DataLayerManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Deletes every project of the list, then lists them again (none). */
class RemoveCallback(private val owner: ProjectController) : () -> Disposable {
    /**
     * Work starts only on invoke; disposing stops the reload.
     */
    override fun invoke(): Disposable =
        Completable.fromAction { DataLayerManager.projects.deleteProjects() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ owner.reload() }, ErrorHandlerCallback(owner))
}
