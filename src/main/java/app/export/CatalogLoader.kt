/*
 * Reads the assembly themes, builds a furniture report from them off the calling thread, and
 * passes the mapped result or the error to report consumers numbered 5 and 6.
 */
package app.export

import app.catalog.search.Furnitures
import app.configuration.ConfiguratorController
import app.sync.mappers.ModelMapper
import datalayer.DataLayerManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

class CatalogLoader(
    private val controller: ScreenshotScriptController,
    private val configuration: ConfiguratorController
) :
    () -> Any {

    override fun invoke(): Any {
        val assemblyThemes = DataLayerManager.getAssemblyThemes()
        // subscribeOn moves the Furnitures callable and the mapping onto the IO scheduler, while
        // the assembly themes above are still read on the caller's thread.
        return Single.fromCallable(Furnitures(assemblyThemes))
            .subscribeOn(Schedulers.io())
            .map(ModelMapper.configurationReport)
            .subscribe(
                ReportConsumer(controller, configuration, 5),
                ReportConsumer(controller, configuration, 6)
            )
    }
}
