/*
 * Turns a spinner position into a Mode3d server value and stores it as the VISUALIZATION_MODE
 * string preference, using the owner's activity.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import preferences.AppPreferences

internal class VisualizationModeSpinnerListener(
    private val allowAr: Boolean,
    private val owner: SettingsController
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) = when (position) {
        0 -> Mode3d.SERVER_DEFAULT.serverValue()
        // Position 1 saves AR only when allowAr is true; with allowAr false, positions 1 and 2
        // both save VIEWER.
        1 -> if (allowAr) Mode3d.AR.serverValue() else Mode3d.VIEWER.serverValue()
        2 -> Mode3d.VIEWER.serverValue()
        else -> Mode3d.SERVER_DEFAULT.serverValue()
    }.let {
        AppPreferences.setString(
            owner.activity!!,
            "VISUALIZATION_MODE", it
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        /* no-op */
    }
}
