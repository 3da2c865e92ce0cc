/*
 * Builds the all-shades chooser's items from the configuration alone, ignoring the given
 * instances: it blocks until the shades layer's compatible-shade flow ends, then has the part
 * chooser controller load those ids with the sections' loading info.
 */
package app.configuration

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import datalayer.DataLayerManager

/**
 * The search items of the all-shades chooser: those of every shade compatible with [configuration],
 * whatever the instances.
 */
class AllShadesCategoryMapper(
    private val configuration: Configuration,
    private val controller: PartChooserController,
    private val chooserConfiguration: PartChooser.SectionsConfiguration,
) : (List<PartInstance>) -> List<SearchItem> {
    override fun invoke(instances: List<PartInstance>): List<SearchItem> {
        // The LinkedHashSet keeps the order the flow gives and drops a repeated id, so each shade
        // is loaded only once.
        val shadeIds = DataLayerManager.shades
            .compatibleShades(configuration, ShadeSearch.ShadeSearchOutput.empty())
            .blockingIterable()
            .mapTo(LinkedHashSet()) { it.id() }
        return controller.loadSearchItems(configuration, chooserConfiguration.loadingInfo, shadeIds)
    }
}
