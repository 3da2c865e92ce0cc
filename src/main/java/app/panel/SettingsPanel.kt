package app.panel

import app.widgets.Slider

/**
 * What the settings view shows of the live rendering adjustments.
 */
interface SettingsPanel {
    interface SaturationListener {
        fun onSaturationChanged(slider: Slider)
    }
}
