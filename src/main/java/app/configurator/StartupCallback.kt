package app.configurator

import lifecycle.LifecycleCallback
import preferences.AppPreferences as AppSettings

/**
 * Lifecycle hook whose only work is resetting AppSettings on reset.
 */
class StartupCallback : LifecycleCallback {

    override fun reset() {
        AppSettings.reset()
    }
}
