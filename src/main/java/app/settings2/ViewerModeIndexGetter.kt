/*
 * Maps the stored visualization mode to a spinner index. VIEWER gives 2 when allowViewer is true
 * and 1 otherwise, AR gives 1, and any other mode gives 0.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

class ViewerModeIndexGetter(
    private val allowViewer: Boolean
) : Function1<Context?, Int?> {

    override fun invoke(p1: Context?): Int {
        val setting = AppParameters.getVisualizationMode(p1!!)
        return when (setting) {
            Mode3d.VIEWER -> if (allowViewer) 2 else 1
            Mode3d.AR -> 1
            else -> 0
        }
    }
}
