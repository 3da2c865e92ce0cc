/*
 * Tells each saving listener of the controller whether the current screenshot request is a project
 * screenshot, sending false when there is no request.
 */
package app.configuration

class ProjectScreenshotFlagLambda(
    private val screenshotController: ScreenshotController,
) : (ConfiguratorController) -> Unit {
    override fun invoke(ctrl: ConfiguratorController) {
        val listeners = ctrl.listenerManager.savingListeners
        listeners.forEach { l ->
            val isScreenshot =
                screenshotController.request?.type?.isProjectScreenshot ?: false
            l.onSavingChanged(isScreenshot)
        }
    }
}
