/*
 * Supplies the app-level objects the configurator needs, with init and release hooks;
 * getAppImplementation may return null, so callers must check it.
 */
package app.configurator3

import analytics.AnalyticsListener
import com.talrerel.osmose.core.model.application.FileApp
import com.talrerel.osmose.core.model.application.ModelApp
import lifecycle.LifecycleCallback

interface AppProvider {
    fun init()

    fun release()

    fun getControllerInterface(): AnalyticsListener

    fun getFileApp(): FileApp

    fun getModelApp(): ModelApp

    fun getLifecycleCallback(): LifecycleCallback

    fun getAppImplementation(): AppImplementation?
}
