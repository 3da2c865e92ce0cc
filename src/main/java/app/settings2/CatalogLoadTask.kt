package app.settings2

import app.project.persistence.ProjectStore
import datalayer.DataLayerManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CatalogLoadTask(
    private val owner: ProjectController
) : Function0<Any?> {

    /**
     * ProjectStore is built anew with true on each call, so every run uses a fresh store instance.
     */
    override fun invoke(): Any? {
        val factory = DataLayerManager.Companion.projects
        return kh.g_2(
            ProjectStore(factory, true),
            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
        )
            .u(Schedulers.io())
            .o(AndroidSchedulers.mainThread())
            .r(ProjectResultConsumer(owner, 0), ProjectResultConsumer(owner, 1), ProjectsNavigator(owner, 0))
    }
}
