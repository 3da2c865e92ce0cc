/*
 * Keeps reference-counted state for the configurator's dialogs and asks the app configuration to
 * show or hide them. Each show request adds one hold on a type in dialogCounts. Only the first
 * hold shows the dialog and records it in dialogs, and showing it takes one hold off every other
 * held dialog. Releases close a dialog when its last hold goes, while dismiss and dismissAll hide
 * it at once. Showing, and openDialog's release, run inside runOp and are skipped while a script
 * is current.
 */
package app.configurator.controller

import app.configuration.ControllerBase
import app.configuration.ConfiguratorController
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import app.errors.AppException
import feedback.ModeDialog
import functional.FormData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet

class DialogController : ControllerBase() {
    private var attached = false
    private var pendingRefresh = false
    /**
     * A skip-list set of enum values iterates in DialogType declaration order.
     */
    private val dialogs = ConcurrentSkipListSet<DialogType>()
    /**
     * Holds the number of outstanding show requests per type; a type is absent rather than zero.
     */
    private val dialogCounts = ConcurrentHashMap<DialogType, Int>()
    private var arHelpPending = true
    private val lock = Any()

    /** Whether the configurator screen is started. */
    var isVisible = false

    /** Whether the dialogs held when the screen stopped are shown again when it starts again. */
    var closeOnRestart = false

    /** The dialogs shown and still held, saved and restored with the screen's state. */
    val openedDialogs: MutableSet<DialogType>
        get() = dialogs

    /** Callbacks given by prepare(), handed to the dialog when show() opens it. */
    private val preparedCallbacks = ConcurrentHashMap<DialogType, FormData>()

    /**
     * While detached, closeOtherDialogs and openDialog do no work and only set pendingRefresh.
     */
    fun attach(controller: ConfiguratorController) {
        this.controller = controller
        attached = true
    }

    fun detach() {
        attached = false
        controller = null
    }

    fun prepare(dialogType: DialogType, callback: FormData?) {
        if (callback != null) preparedCallbacks[dialogType] = callback else preparedCallbacks.remove(dialogType)
    }

    /**
     * The prepared callback is taken out of the map, so only one show uses it.
     */
    fun show(dialogType: DialogType) = addDialog(dialogType, preparedCallbacks.remove(dialogType))

    fun dismiss(dialogType: DialogType) = closeDialog(dialogType)

    fun reopen() = reopenDialogs()

    /** Dismisses every shown dialog, whatever the number of requests still holding it. */
    fun dismissAll() {
        // hideDialog removes entries from dialogs during this loop; the skip-list set's weakly
        // consistent iterator carries on over the rest.
        for (dialogType in dialogs) {
            closeDialog(dialogType)
        }
    }

    fun showRating(mode: ModeDialog) = showModeDialog(mode)

    private fun closeOtherDialogs(shownDialog: DialogType) {
        if (attached) {
            synchronized(lock) {
                for (dialogType in dialogs) {
                    // Every other held dialog loses one hold, and one whose last hold goes is
                    // closed. For example, LOADING held twice stays shown with one hold left.
                    if (dialogType !== shownDialog && shouldRelease(dialogType)) {
                        closeDialog(dialogType)
                    }
                }
            }
        } else {
            pendingRefresh = true
        }
    }

    private fun shouldRelease(dialogType: DialogType) = releaseDialog(dialogType)

    // Decrements the open count of the dialog; true when no other request still holds it.
    private fun releaseDialog(dialogType: DialogType): Boolean {
        // Example: count 3 becomes 2 and returns false; count 1, or no entry, removes the entry
        // and returns true.
        val count = dialogCounts[dialogType] ?: 0
        val release = count <= 1
        if (count - 1 > 0) {
            dialogCounts[dialogType] = count - 1
        } else {
            dialogCounts.remove(dialogType)
        }
        return release
    }

    private fun closeDialog(dialogType: DialogType) {
        hideDialog(dialogType)
    }

    /**
     * Releases one hold on the dialog and closes it when that was the last, unless a script is
     * current.
     */
    fun openDialog(dialogType: DialogType) {
        if (this.attached) {
            synchronized(this.lock) {
                this.runOp {
                    if (it.scriptManager.current == null) {
                        if (shouldRelease(dialogType)) {
                            closeDialog(dialogType)
                        }
                    }
                }
            }
        } else {
            this.pendingRefresh = true
        }
    }

    fun reopenDialogs() {
        for (dialog in this.dialogs) {
            ConfiguratorApp.companion.configuration.applyShade(dialog, null, isProjectLoaded)
        }
    }

    /**
     * Example: no entry gives true and a count of 1; a second call gives false and a count of 2.
     */
    private fun acquireDialog(dialogType: DialogType): Boolean {
        val shouldOpen = (dialogCounts[dialogType] ?: 0) == 0
        dialogCounts[dialogType] = (dialogCounts[dialogType] ?: 0) + 1
        return shouldOpen
    }

    /**
     * Hides the dialog whatever its count and drops both its count and its held entry. Hiding the
     * AR help dialog also clears arHelpPending, so later loads use plain LOADING.
     */
    private fun hideDialog(dialogType: DialogType) {
        if (dialogType == DialogType.LOADING_WITH_AR_HELP) {
            arHelpPending = false
        }
        ConfiguratorApp.companion.configuration.selectItem(dialogType)
        dialogCounts.remove(dialogType)
        dialogs.remove(dialogType)
    }

    private fun addDialog(dialogType: DialogType, callback: FormData?) {
        synchronized(lock) {
            this.runOp({
                // While a script is current, the request is dropped without counting a hold.
                if (it.scriptManager.current != null) {
                    return@runOp
                }
                // A type that is already held only gains a hold here and is not shown again.
                if (!acquireDialog(dialogType)) {
                    return@runOp
                }
                closeOtherDialogs(dialogType)
                ConfiguratorApp.companion.configuration.applyShade(dialogType, callback, isProjectLoaded)
                dialogs.add(dialogType)
            })
        }
    }

    private val isProjectLoaded: Boolean
        get() = this.controllerOp(LoadedProjectCheck) ?: false

    fun showForMode(mode: Mode3d, callback: FormData?) {
        // The AR help variant is shown only while arHelpPending is set and the mode uses the
        // camera, and its callback goes unused. The plain dialog's callback runs the caller's
        // callback and then clears arHelpPending.
        if (!arHelpPending || !mode.useCamera()) {
            addDialog(DialogType.LOADING) {
                callback?.run()
                this.arHelpPending = false
            }
            return
        }
        addDialog(DialogType.LOADING_WITH_AR_HELP, null)
    }

    fun showProcessing(cancelable: Boolean) {
        addDialog(
            if (cancelable) DialogType.PROCESSING_CANCELABLE else DialogType.PROCESSING,
            null
        )
    }

    fun showSaving() {
        this.addDialog(DialogType.SAVING, null)
    }

    fun showModeDialog(mode: ModeDialog) {
        val type = when (mode) {
            ModeDialog.APP_RATING -> {
                DialogType.RATING
            }

            ModeDialog.STORE_FEEDBACK -> {
                DialogType.STORE_FEEDBACK
            }

            else -> {
                // Any other mode throws before a dialog is added.
                throw AppException(3)
            }
        }
        this.addDialog(type, null)
    }

    fun hasDialogs(): Boolean {
        return !dialogs.isEmpty()
    }

    /**
     * Forgets all held dialogs and counts without asking the configuration to hide them, restores
     * arHelpPending and drops the controller.
     */
    fun resetDialogs() {
        dialogs.clear()
        dialogCounts.clear()
        arHelpPending = true
        pendingRefresh = false
        controller = null
    }

    /**
     * When the AR help dialog is held, one hold is released only once canDismissArHelp is true;
     * otherwise one hold on LOADING is released.
     */
    fun refreshLoading() {
        if (this.dialogs.contains(DialogType.LOADING_WITH_AR_HELP)) {
            if (ConfiguratorApp.companion.configuration.canDismissArHelp()) {
                this.openDialog(DialogType.LOADING_WITH_AR_HELP)
            }
        } else {
            this.openDialog(DialogType.LOADING)
        }
    }

    enum class DialogType {
        CAPTURE,
        LOADING,
        LOADING_WITH_AR_HELP,
        MAXIMUM_CONFIG_REACHED,
        PRICE_DETAILS,
        PROCESSING,
        PROCESSING_CANCELABLE,
        PROJECT_NEEDS_CREATION,
        PROJECT_NEEDS_SAVING,
        PROJECT_SAVED,
        RATING,
        SAVING,
        SCREENSHOT,
        STORE_FEEDBACK,
        WHITE_PAGE_PHOTO
    }
}
