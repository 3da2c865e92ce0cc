package com.talrerel.osmose.android.activities

import app.configurator.controller.DialogController.DialogType
import app.configurator2.ItemCategory
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import app.session.ProjectSession
import app.settings2.RecapController
import app.ui.listeners2.AccessoryListener
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import app.ui.listeners2.ExportListener
import app.ui.listeners2.MenuListener
import app.ui.listeners2.SavingListener
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.OutputKinds
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Accessory
import q7.ConfigurationStore
import java.io.File

/**
 * The 3D screen's side of what the configurator hands on to its export, saving, accessory and
 * menu listeners ([VisualizationActivity] registers it with the configurator): a photo, once
 * written, and an exported file are offered to the apps that take them (the app's file share); a
 * direct send without recap takes the project's picture, which the recap's send then mails; the
 * saving state shows as the configurator's saving dialog.
 */
class VisualizationResults(private val activity: VisualizationActivity) : ExportListener, SavingListener, AccessoryListener, MenuListener {

    private val sending: RecapController get() = activity.getProcess(ProcessId.RECAP_SEND)

    /** A direct send without recap: the recap's send gets the configuration, and the picture its output takes. */
    override fun onExportWithEvent(configurationStore: ConfigurationStore, analyticsEvent: AnalyticsEvent?) {
        val event = analyticsEvent ?: AnalyticsEvent.DIRECT_SEND_BUTTON_MAIN
        val kind = (if (event == AnalyticsEvent.DIRECT_SEND_BUTTON_SECONDARY) OutputKinds.secondary(activity) else OutputKinds.main(activity)) ?: return
        sending.loadState(configurationStore)
        ConfiguratorApp.projectPersistence().captureScreenshot(kind, event)
    }

    /** The picture's waiting dialog closes; the project's picture of a send goes with the recap's send, any other file is shared. */
    override fun onFileExport(file: File?, analyticsEvent: AnalyticsEvent?) {
        ConfiguratorApp.configurator().dialogManager.dismiss(DialogType.SCREENSHOT)
        when (analyticsEvent) {
            AnalyticsEvent.DIRECT_SEND_BUTTON_MAIN, AnalyticsEvent.DIRECT_SEND_BUTTON_SECONDARY -> sending.prepareSend(file, analyticsEvent)
            else -> file?.let { ConfiguratorApp.appImplementation.exportFile(it, false) }
        }
    }

    /** No caller asks for a project's export here. */
    override fun onProjectExport(project: Project) = Unit

    override fun onSavingChanged(startSaving: Boolean) {
        val dialogs = ConfiguratorApp.configurator().dialogManager
        if (startSaving) dialogs.showSaving() else dialogs.dismiss(DialogType.SAVING)
    }

    /** The photo is written: its waiting dialog closes, and the picture is offered to the apps that take it. */
    override fun onSavingDone() {
        val configurator = ConfiguratorApp.configurator()
        configurator.dialogManager.dismiss(DialogType.SCREENSHOT)
        configurator.settings.file?.let { ConfiguratorApp.appImplementation.exportFile(it, false) }
    }

    /** The accessory could not be shown: the user is told. */
    override fun onAccessoryStateChanged(state: ProjectSession.AccessoryState) {
        if (state == ProjectSession.AccessoryState.ERROR) activity.showMessage(activity.getString(R.string.error_generic))
    }

    /** The menu's first view is the 3D alone: the toolbox's open panel closes. */
    override fun resetView() = ConfiguratorApp.configurator().toolboxManager.open(ItemCategory.Toolbox.NO_TOOLBOX)

    // No caller reaches these: the 3D screen has no accessory selector nor five-button menu of its own.
    override fun onCallback(callback: ProjectSession.CacheCallback) = Unit
    override fun onAccessorySelected(accessory: Accessory) = Unit
    override fun onAccessoriesCleared() = Unit
    override fun onAccessoryQuantityChanged(quantity: Long, accessory: Accessory) = Unit
    override fun onAccessoryRemoved(accessory: Accessory) = Unit
    override fun onQuickMenu() = Unit
    override fun onDatasheetMenu() = Unit
    override fun onCollabMenu() = Unit
    override fun onCartMenu() = Unit
    override fun onEndActionsMenu() = Unit
}
