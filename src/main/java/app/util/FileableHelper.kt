package app.util

import com.talrerel.osmose.core.model.configuration.ModelConfiguration

/**
 * State of the app on this device: AR support, activity tracking and background state.
 */
object FileableHelper {
    /**
     * Whether the device runs AR, as the configurator read it from the app implementation.
     */
    @JvmStatic
    val isArSupported: Boolean
        get() = ModelConfiguration.isARAvailable

    /**
     * Whether the app tracks its own activity (store mode's inactivity check).
     */
    @JvmStatic
    var isTracking = false

    @JvmStatic
    var isInBackground = false
}
