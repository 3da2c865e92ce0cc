package app.datalayer

import app.configuration3.ConfigurationLoader
import app.export.ConfigurationById
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import datalayer.DataLayer
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/** A data layer that reads through its manager's store. */
open class LayerAccess(val dataLayerManager: DataLayerManager) : DataLayer(dataLayerManager) {
    /**
     * The default configuration of the furniture [furnitureId], sized by [info] when the furniture
     * is parametric; none when the furniture is unknown.
     */
    fun read(furnitureId: Long, info: ParametricInformation?): Flowable<Configuration> =
        (dataLayerManager.getOrCreate(DataLayerManager.DataLayerType.CONFIGURATIONS) as ConfigurationLoader).Query()
            .load(ConfigurationById(furnitureId))
            .map { built ->
                if (info == null) {
                    built
                } else {
                    Configuration(built.instanceId(), built.furniture(), built.structure(), info, null)
                        .also { built.furniture().linkTo(it) }
                }
            }
}
