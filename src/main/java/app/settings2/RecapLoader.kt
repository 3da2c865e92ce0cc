/*
 * Starts the cart load by building a Flowable from the data provider, subscribing on the io
 * scheduler and delivering results on the main thread.
 */
package app.settings2

import app.data.DataProviderHolder
import com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable

/**
 * DownloadCollector fills the shared projects list, and RecapLoadedAction receives that same list
 * when loading completes.
 */
class RecapLoader(private val projects: ArrayList<ProjectRecapView>, private val controller: CartController) : Function0<Disposable> {
   override fun invoke(): Disposable {
       val dataProvider = DataProviderHolder.dataProvider()
       // BUFFER keeps every emitted recap until it is consumed. Each recap goes to
       // DownloadCollector with the shared list, an error goes to CartErrorHandler with code 1,
       // and on completion RecapLoadedAction receives the filled list. The returned Disposable
       // lets CartController replace the load.
       return Flowable.create(c_2<ProjectRecapView>(dataProvider), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
           .subscribe(DownloadCollector(this.projects, 1), CartErrorHandler(this.controller, 1), RecapLoadedAction(this.controller, this.projects))
   }
}
