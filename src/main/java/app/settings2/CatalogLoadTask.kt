/*
 * Builds a Flowable from a ProjectStore over the data layer's projects, runs it on the IO
 * scheduler and delivers results to the owner on the main thread.
 */
package app.settings2

import app.project.persistence.ProjectStore
import datalayer.DataLayerManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable

class CatalogLoadTask(
    private val owner: ProjectController
) : Function0<Any?> {

    override fun invoke(): Any? {
        val factory = DataLayerManager.Companion.projects
        // BUFFER keeps every emitted item if the main thread falls behind. The two
        // ProjectResultConsumer instances take items and errors, and the ProjectsNavigator runs on
        // completion. The returned Disposable cancels the load.
        return Flowable.create(
            ProjectStore(factory, true),
            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProjectResultConsumer(owner, 0), ProjectResultConsumer(owner, 1), ProjectsNavigator(owner, 0))
    }
}
