/*
 * Drives the AR and white-page display state of a project session. updateArState picks an ArState
 * from the session mode, the product and furniture data and the last AR event, and writes it
 * through setArState. onProjectHome clears the local flags, hides the display and reapplies the
 * state for the current mode. The post methods and clearController hand their work to the
 * controller base as operation objects.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.ProjectListener
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import datalayer.DataLayerManager
import events.EventBus
import app.guidance.GuidanceState
import errors.Result

class ArDisplayController : ControllerBase(), ProjectListener {

    private val eventBus = EventBus(1)

    /**
     * isContentDisplayed is true unless a state passes false; the four states that wait for a
     * click, furniture, initialization or a search pass false.
     */
    enum class ArState(val isContentDisplayed: Boolean = true) {
        IDLE,
        AR_TRACKING_NEEDS_CLICK(false),
        AR_TRACKING_WITH_FURNITURE,
        AR_NEEDS_FURNIURE(false),
        AR_INITIALIZING(false),
        AR_SEARCHING(false),
        WHITE_PAGE_EDITION_STEP1,
        WHITE_PAGE_EDITION_STEP2,
        WHITE_PAGE_CAMERA
    }

    enum class DisplayState(val isDisplayed: Boolean) {
        HIDDEN(false),
        DISPLAYED(true)
    }

    enum class ToolboxState {
        HIDDEN,
        DISPLAYED;

        fun isDisplayed() = this == DISPLAYED
    }

    /**
     * A non-null controller is told of this object through onSelectionChanged right after it is
     * stored; assigning null only clears it.
     */
    override var controller: ConfiguratorController?
        get() = super.controller
        set(controller) {
            super.controller = controller
            controller?.onSelectionChanged(this)
        }

    @Suppress("PrivatePropertyName")
    private var furnitureShown: Boolean = false

    var isFurnitureShown: Boolean
        get() = furnitureShown
        set(value) {
            furnitureShown = value
        }

    @Suppress("PrivatePropertyName")
    private var cameraReady = false

    val isCameraReady: Boolean
        get() = cameraReady

    @Suppress("PrivatePropertyName")
    private var trackingReady: Boolean = false

    val isTrackingReady: Boolean
        get() = trackingReady

    /**
     * True only when no big product load is in progress and the displayed project has at least one
     * configuration.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun hasProducts(controller: ConfiguratorController): Boolean {
        return !controller.projectLoader.productLoader.isBigLoadInProgress()
                && !controller.projectSession.displayed.project.allConfigurations()
            .isEmpty()
    }

    override fun onProjectClosed() {
    }

    /**
     * Does nothing unless the session mode uses the camera. Otherwise the first matching rule
     * wins: no basic configurations, no products loading and furniture items present give
     * AR_NEEDS_FURNIURE; else the AR event decides. forced is passed on unchanged to each
     * setArState call.
     */
    fun updateArState(controller: ConfiguratorController, forced: Boolean) {
        if (controller.projectSession.mode.useCamera()) {
            // Stays false when basic configurations exist, so the furniture rule can only apply to
            // a project that has none.
            var notBigLoading: Boolean = false
            if (controller.projectSession.displayed.project.basicConfigurations().isEmpty()) {
                notBigLoading = !controller.projectLoader.productLoader.areProductsCurrentlyLoading(
                    controller.projectSession
                )
            }
            if (notBigLoading && DataLayerManager.companion.furnitures.hasItems()) {
                controller.projectSession.setArState(ArState.AR_NEEDS_FURNIURE, forced)
                return
            }
            val event = controller.projectSession.arEvent
            when (event) {
                GuidanceState.ArEvent.INITIALIZING -> {
                    controller.projectSession.setArState(ArState.AR_INITIALIZING, forced)
                    return
                }

                GuidanceState.ArEvent.TRACKING -> {
                    val projectSession = controller.projectSession
                    // Example: selectedIndex 0 with isVuforiaDataNeeded false gives
                    // AR_TRACKING_NEEDS_CLICK; selectedIndex 2, or isVuforiaDataNeeded true, gives
                    // AR_TRACKING_WITH_FURNITURE.
                    if (projectSession.selectedIndex.toInt() != 2 && !ModelConfiguration.isVuforiaDataNeeded) {
                        projectSession.setArState(
                            ArState.AR_TRACKING_NEEDS_CLICK,
                            forced
                        )
                        return
                    }
                    projectSession.setArState(
                        ArState.AR_TRACKING_WITH_FURNITURE,
                        forced
                    )
                    return
                }

                GuidanceState.ArEvent.SEARCHING -> {
                    controller.projectSession.setArState(ArState.AR_SEARCHING, forced)
                    return
                }

                else -> {
                    // Any other event is reported as a failure to the app configuration, and the
                    // AR state is left as it was.
                    ConfiguratorApp.companion.configuration.report(
                        Result.companion.failure(
                            java.lang.IllegalStateException(
                                "Unknown AR state received"
                            )
                        ).value
                    )
                    return
                }
            }
        }
    }

    fun postCameraState(visible: Boolean) {
        this.runControllerOp(SetTabsVisibleOp(visible))
    }

    fun postArEvent(index: Short, forced: Boolean = false) {
        this.runOp(SetSelectedIndexOp(index, this, forced))
    }

    /**
     * The setter skips onSelectionChanged for null, so after the controller is dropped only
     * ResetControllerAction is handed to runOp.
     */
    fun clearController() {
        controller = null
        this.runOp(ResetControllerAction)
    }

    fun postEditorState(forced: Boolean = false) {
        this.runOp(AutoHelpOp(this, forced))
    }

    /**
     * The flags are reset before the session work, so isFurnitureShown, isCameraReady and
     * isTrackingReady read false from here on.
     */
    override fun onProjectHome() {
        furnitureShown = false
        cameraReady = false
        trackingReady = false
        this.runOp {
            it.projectSession.setDisplayState(DisplayState.HIDDEN)
            when (it.projectSession.mode) {
                Mode3d.AR -> {
                    // The current AR event and selected index are replayed with forced set to
                    // true, the event first, and only when the configuration reports AR as
                    // available.
                    if (ConfiguratorApp.configuration().isArAvailable()) {
                        val event = it.projectSession.arEvent
                        runOp(ArStateApplier(event, this, true))
                        val index = it.projectSession.selectedIndex
                        runOp(SetSelectedIndexOp(index, this, true))
                    }
                }

                Mode3d.WHITEPAGE_EDITOR -> {
                    // The editor always restarts at WHITE_PAGE_EDITION_STEP1.
                    it.projectSession.setArState(ArState.WHITE_PAGE_EDITION_STEP1, true)
                }

                Mode3d.WHITEPAGE_CAMERA -> {
                    it.projectSession.setArState(ArState.WHITE_PAGE_CAMERA, true)
                }

                else -> {
                    return@runOp
                }
            }
        }
    }

    /**
     * Handed to runOp by clearController; it calls onStateChanged on the controller it receives,
     * passing that same controller.
     */
    object ResetControllerAction : Function1<ConfiguratorController, Unit> {
        override operator fun invoke(controller: ConfiguratorController) {
            controller.onStateChanged(controller)
        }
    }

}
