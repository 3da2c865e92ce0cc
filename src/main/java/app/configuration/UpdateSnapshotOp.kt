/*
 * Fills a screenshot naming request from the screenshot controller's current request and the
 * script state. The owner must hold a request, which the !! requires; automatic request types also
 * take the project's first configuration, which must exist, and the request's displayed one.
 */
package app.configuration

import app.configuration2.ScreenshotNames.NamingRequest

class UpdateSnapshotOp(
    private val owner: ScreenshotController,
    private val snapshot: NamingRequest
) : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val filter = owner.request!!
        snapshot.filter = filter
        if (filter.type.isAutomatic) {
            snapshot.configuration = p1.projectSession.projectState.project
                .allConfigurations().iterator().next()
            snapshot.displayedConfiguration = filter.configuration
        }

        val scriptManager = p1.scriptManager
        val generating = scriptManager.isScreenshotGenerating()
        val state = scriptManager.scriptState
        // The suffix and label are set only while scripts are generating screenshots; otherwise
        // both are null.
        snapshot.fileNameSuffix = if (generating) state?.currentCamera()?.namingKey else null
        snapshot.naming = scriptManager.getNamingMode()
        snapshot.label = if (p1.scriptManager.isScreenshotGenerating())
            p1.scriptManager.scriptState?.currentBatch?.folder else null
    }
}
