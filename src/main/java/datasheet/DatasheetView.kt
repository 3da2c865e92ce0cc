package datasheet

import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation

/**
 * The datasheet of a furniture, as its process controller offers it to the views that show it
 * (each view registers itself as a [DatasheetListener]).
 */
interface DatasheetView {
    fun initialize()

    fun isStandardMode(): Boolean

    fun getDatasheetState(): DatasheetState

    /** Loads the datasheet of the furniture, with its parametric information if any. */
    fun loadDatasheet(furnitureId: Long, parametricInformation: ParametricInformation?)

    fun cancelLoad()

    fun addListener(listener: Any)

    fun removeListener(listener: Any)

    fun clearListeners()

    fun notifyPageChanged(position: Int)

    /** The datasheet being shown: what was asked for, and what was loaded. */
    class DatasheetState {
        var furnitureId: Long? = null
        var parametricInformation: ParametricInformation? = null
        var datasheet: Configuration? = null
        /** The datasheet's tabs, in the catalog's order. */
        val items: MutableList<FurnitureDescTabs.ServerTabs> = ArrayList()
        var isLoaded = false
    }
}
