/*
 * Declares the operations for persisting projects: saving whole projects, configuration changes
 * and base captures, and creating new projects from a configuration store, a user capture or a
 * white-page capture. It also covers reacting once a save or an export finishes. Every method
 * returns Unit, so results reach callers only through the callback, consumer or handler arguments.
 */
package app.project.persistence

import app.ui.listeners2.AnalyticsListener
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import app.environment.Environments
import functional.Callback
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import q7.ConfigurationStore
import store.RestoreOptions

interface ProjectPersistence {
    fun save(project: Project)

    fun removeBasicConfigurations(project: Project, z: Boolean)

    fun createFromWhitePageCapture(configurationStore: ConfigurationStore, whitePageCapture: WhitePageCapture, callback: Callback<Project>)

    fun createFromOriginState(configurationStore: ConfigurationStore, restoreOptions: RestoreOptions)

    fun createFromCartState(configurationStore: ConfigurationStore, restoreOptions: RestoreOptions)

    fun create(project: Project)

    /**
     * callback is nullable, so callers that need no result may pass null.
     */
    fun onProjectSaved(project: Project, z: Boolean, callback: Callback<Project>?)

    /**
     * file is nullable; the implementation in this document passes null when no screenshot is
     * taken.
     */
    fun notifyFileReady(file: File?, analyticsEvent: AnalyticsListener.AnalyticsEvent)

    fun saveBaseCapture(baseCapture: BaseCapture, savingModeArr: Array<Environments.SavingMode>, errorConsumer: Consumer<Throwable>)

    fun saveWithErrorHandler(project: Project, errorHandler: (Throwable) -> Unit)

    fun saveConfigurationChanges(project: Project, collection: Collection<Configuration>, collection2: Collection<Configuration>, collection3: Collection<Configuration>, callback: Callback<Project>, errorConsumer: Consumer<Throwable>)

    fun captureScreenshot(outputKind: OutputKind, analyticsEvent: AnalyticsListener.AnalyticsEvent)

    fun createFromUserCapture(configurationStore: ConfigurationStore, userCapture: UserCapture, callback: Callback<Project>)
}
