package app.actions

import app.configuration2.DisposableManager
import app.data.DataProviderHolder
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/** What the screens do with the configurations of a project. */
class DefaultProjectActions {

    /**
     * Stores the quantity and the configuration of the cart entry [recap], away from the main
     * thread; [onDone] or [onError] follows on the main thread. A newer change of the same entry
     * replaces one still pending.
     */
    fun processProject(subscriptions: DisposableManager, onDone: Action, onError: Consumer<in Throwable>, recap: ProjectRecapView) {
        subscriptions.replace("ProcessProject-" + recap.id) {
            DataProviderHolder.dataProvider().updateEntry(recap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onDone, onError)
        }
    }
}
