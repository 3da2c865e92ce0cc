/*
 * Extends ConfigurationView with calls that refresh the view, initialise it from an optional
 * Mode3d, read or change the current selection, and switch shades on or off.
 */
package app.configuration

import app.guidance.GuidanceState
import app.view.ConfigurationView
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

interface ViewModeController : ConfigurationView {
    fun refresh()

    fun getSelectedId(): Long?

    fun init(mode: Mode3d? = null)

    fun setSelection(section: GuidanceState.Section)

    fun setShadesVisible(show: Boolean)
}
