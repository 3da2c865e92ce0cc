/*
 * Checked-change handler that enables or disables all screens, using the button's own context and
 * checked state.
 */
package app.settings2

import android.widget.CompoundButton
import app.settings.AppParameters

class RotationToggleListener : Function2<Any?, Any?, Unit> {
    override fun invoke(button: Any?, checked: Any?) {
        AppParameters.setAllScreensEnabled((button as CompoundButton).context, checked as Boolean)
    }
}
