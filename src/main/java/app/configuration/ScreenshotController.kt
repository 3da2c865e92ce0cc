/*
 * Drives one screenshot at a time through IDLE, WAITING_3D_STATE and WAITING_RESULT.
 * requestScreenshot accepts a request only when idle, stores a ScreenshotRequest, shows the
 * screenshot dialog and registers a CreateDimensionScreenshot capture. onScreenshotReceived hands
 * the file to a running script, the config repository or the saving listeners; onScreenshotError
 * logs the failure and reopens dialogs. setState is the one place that opens and closes the
 * toolbox Screenshot panel, and both callbacks normally end in IDLE. Controller work goes through
 * controllerOp, so none of it runs before attach.
 */
package app.configuration

import app.configurator3.ConfiguratorApp
import app.errors2.CauseException
import app.export.DelayedStartAction
import app.export.ScreenshotScriptController
import app.configurator.controller.DialogController
import app.command.CommandFactory
import app.command2.ParameterizedCommand
import effects.Effect
import errors.Result.ResultFactory
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import app.configuration2.ScreenshotNames.ScreenshotType
import views.ViewLimits
import java.io.File
import java.io.Serializable

class ScreenshotController : ControllerBase(), ScreenshotSource {
    // FIELDS --------------------------------------------------------------------------------------
    /** Set directly only when restoring; setState also updates the toolbox. */
    @set:JvmName("assignState")
    var state: ScreenshotState = ScreenshotState.IDLE

    // Request

    internal var request: ScreenshotRequest? = null

    /**
     * Until this runs, every controllerOp call in this class does nothing and returns null.
     */
    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    /**
     * Raw file as received, possibly null; set by onScreenshotReceived or through the file setter.
     */
    private var screenshotFile: File? = null
    /**
     * Reads as null once the stored file no longer exists on disk.
     */
    override var file: File?
        get() = screenshotFile?.takeIf { it.exists() }
        set(value) {
            screenshotFile = value
        }

    // CALLBACKS -----------------------------------------------------------------------------------

    fun onScreenshotReceived(screenshotFile: File?) {
        // Only WAITING_RESULT accepts a result; in any other state it is only logged, but the
        // command step and the reset to IDLE below still run.
        when (state) {
            ScreenshotState.WAITING_RESULT -> {
                // Stored even when null, replacing the previous file.
                this.screenshotFile = screenshotFile
                controllerOp {
                    val scriptManager = scriptManager
                    var scriptWaiting = false
                    // While a script is generating screenshots, a result advances the script's
                    // camera and schedules the next asynchronous shot, and the request's own
                    // handling is skipped.
                    if (scriptManager.isScreenshotGenerating()) {
                        println("StudioScripts : Screenshot received for${scriptManager.describeCurrent()}")
                        scriptManager.scriptState?.advanceCamera()
                        scriptManager.executor.schedule(
                            ScreenshotScriptController.Task.ASYNCH_SCREENSHOT,
                            DelayedStartAction(scriptManager),
                        )
                        scriptWaiting = true
                    }

                    if (!scriptWaiting) {
                        val request = request
                        if (request == null) {
                            ConfiguratorApp.appImplementation.log(
                                ResultFactory
                                    .error(
                                        IllegalStateException("Received a screenshot, but no screenshot request is available."),
                                    ).value,
                            )
                        } else {
                            // Project screenshots need both a file and an analytics event; if
                            // either is missing, the exception leaves this method before the reset
                            // to IDLE below.
                            if (request.type.isProjectScreenshot) {
                                requireNotNull(screenshotFile) {
                                    "Screenshot file is isRequired for project screenshots."
                                }
                                val event = request.event!!
                                ConfiguratorApp.configRepository.notifyFileReady(screenshotFile, event)
                            } else {
                                // Other screenshot types only tell saving listeners that saving is
                                // done.
                                listenerManager.savingListeners.forEach { it.onSavingDone() }
                            }
                        }
                    }
                }
            }
            else -> ConfiguratorApp.appImplementation.log(
                ResultFactory
                    .error(
                        IllegalStateException("Received a screenshot, but no screenshots should have been loading."),
                    ).value,
            )
        }

        // When internal screenshots are disabled, a parameterized command carrying a new Effect is
        // queued after every received result.
        if (!ModelConfiguration.areInternalScreenshotsEnabled) {
            val factory = CommandFactory.instance
            val command = ParameterizedCommand(factory.context, 5)
            command.payload = Effect()
            factory.enqueue(command)
        }
        // Leaving the wait closes the Screenshot panel through setState.
        setState(ScreenshotState.IDLE)
    }

    enum class ScreenshotState { IDLE, WAITING_3D_STATE, WAITING_RESULT }

    internal fun onScreenshotError(e: Throwable) {
        // Resets first, so the Screenshot panel closes before the error is logged with the
        // localized creation-error text and the cause.
        setState(ScreenshotState.IDLE)
        ConfiguratorApp.appImplementation.log(
            ResultFactory
                .error(
                    CauseException(Model.instance().text(Strings.ERROR_SCREENSHOT_CREATION), e, 0),
                ).value,
        )
        // Dialogs are reopened only when a controller is attached.
        controllerOp { dialogManager.reopenDialogs() }
    }

    class ScreenshotRequest(
        type: ScreenshotType = ScreenshotType.SCREENSHOT,
        event: AnalyticsEvent? = null,
    ) : Serializable {
        var type: ScreenshotType = type
        var event: AnalyticsEvent? = event

        /** The configuration a script shows when it asks for the shot: the one the shot is taken of and named after. */
        @Transient var configuration: com.talrerel.osmose.core.model.objects.runtime.Configuration? = null
    }

    fun setState(state: ScreenshotState) {
        // Repeating the current state changes nothing and touches no panel.
        if (state == this.state) return

        val oldState = this.state
        // The field is updated even without a controller; only the toolbox update needs one.
        this.state = state

        // Example: IDLE to WAITING_3D_STATE adds the Screenshot panel, WAITING_3D_STATE to
        // WAITING_RESULT touches nothing, and WAITING_RESULT to IDLE removes it; each add or
        // remove also refreshes fullscreen.
        controllerOp {
            if (oldState == ScreenshotState.IDLE) {
                toolboxManager.openPanels.add("Screenshot")
                toolboxManager.updateFullscreen()
            } else if (this@ScreenshotController.state == ScreenshotState.IDLE) {
                toolboxManager.openPanels.remove("Screenshot")
                toolboxManager.updateFullscreen()
            }
        }
    }

    fun requestScreenshot(
        screenshotType: ScreenshotType,
        event: AnalyticsEvent?,
        zone: ViewLimits? = null,
        dimensionLabelMode: DimensionDisplayMode? = null,
    ) {
        // A second request while one is in flight is dropped silently.
        if (state != ScreenshotState.IDLE) return
        setState(ScreenshotState.WAITING_3D_STATE)
        // The script's current configuration is captured at request time; it is null when no
        // controller is attached.
        request = ScreenshotRequest(screenshotType, event).also { it.configuration = controllerOp { scriptManager.configuration } }
        controllerOp { dialogManager.show(DialogController.DialogType.SCREENSHOT) }
        controllerOp {
            // Replaces whatever capture is registered under SCREENSHOT_TEXT with one built from
            // the zone and the dimension label mode, either of which may be null.
            captureManager.replace(
                "SCREENSHOT_TEXT",
                CreateDimensionScreenshot(this, this@ScreenshotController, zone, dimensionLabelMode),
            )
        }
    }

    companion object {
        /**
         * Exposed as a static field to Java callers.
         */
        @kotlin.jvm.JvmField
        val DEFAULT_VERSION: Int = 0
    }
}
