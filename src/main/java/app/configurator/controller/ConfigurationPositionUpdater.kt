/*
 * Load observer that copies download progress into the project session's choice callback for one
 * configuration and part chooser item. It notifies the session listener only when the reported
 * figures change.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.resources.ResourceLoader as Downloader
import parts.PartDisplayContext
import app.session.ProjectSession

class ConfigurationPositionUpdater constructor(
    controller: ConfiguratorController,
    item: PartDisplayContext
) : Downloader.LoadObserverRequest.LoadObserver {
    val controller: ConfiguratorController

    val item: PartDisplayContext

    init {
        this.controller = controller
        this.item = item
    }

    override fun onProgress(downloadedBytes: Long, totalBytes: Long) {
        val projectSession = controller.projectSession
        val configuration = this.item.configuration
        val chooserItem = this.item.partChooserItem
        if (chooserItem == null) {
            return
        }
        val callbacks = projectSession.choiceCallbacks
        // The key combines the configuration's instanceId with the chooser item. A missing chooser
        // item or callback makes the progress report do nothing.
        val callback = callbacks[ProjectSession.CacheCallback.key(configuration.instanceId(), chooserItem)]
        if (callback == null) {
            return
        }
        // Example: stored 100 of 1000 and reported 100 of 1000 sends nothing; reported 200 of 1000
        // stores the new figures and calls onCallback once.
        val newBytes = callback.downloaded != downloadedBytes || callback.total != totalBytes
        callback.downloaded = downloadedBytes
        callback.total = totalBytes
        if (newBytes) {
            projectSession.listener.onCallback(callback)
        }
    }
}
