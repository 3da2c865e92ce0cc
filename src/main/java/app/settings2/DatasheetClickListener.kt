package app.settings2

import android.view.View
import app.configurator2.ItemCategory
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import datasheet.DatasheetView
import navigation.LayoutController

/**
 * The datasheet icon of a recap's furniture row: the datasheet controller of the visualization
 * (the screen's process DATASHEET_IN_VISUALIZATION) loads the datasheet of the row's configuration,
 * and the toolbox opens its datasheet panel, which shows it.
 */
class DatasheetClickListener(
    private val adapter: RecyclerAdapter<*>,
    private val furniture: ConfigurationViewFurniture,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val screen = adapter.contextRef?.get()?.activity as? LayoutController ?: return
        val datasheet = screen.getController(ProcessId.DATASHEET_IN_VISUALIZATION) as DatasheetView
        val configuration = furniture.configuration
        datasheet.loadDatasheet(configuration.furniture().id(), configuration.parametricInformation())
        ConfiguratorApp.configurator().toolboxManager.open(ItemCategory.Toolbox.DATASHEET)
    }
}
