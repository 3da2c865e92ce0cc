/*
 * Builds and shows one dialog when run as a queued action from ConfigurationScreen.showDialog, and
 * does nothing while the screen's overlayHandler is disabled. LOADING_WITH_AR_HELP either becomes
 * LOADING or, left as is, shows the overlay on its container. Each other supported type picks a
 * fragment, a cancelable flag and whether the callback is wrapped, so that closing the dialog also
 * dismisses the type in the configurator's dialogManager. The fragment is then shown under a tag
 * made from the type name and committed at once.
 */
package app.settings2

import android.os.Bundle
import com.talrerel.osmose.android.stresslessconsumers.R
import app.configurator.controller.DialogController.DialogType
import app.configurator3.ConfiguratorApp
import app.dialogs.ConfirmDialogFragment
import app.dialogs.DestructiveConfirmDialog
import dialogs.RatingDialog
import app.dialogs.SimpleConfirmDialog
import dialogs.StoreFeedbackDialog
import dialogs.WaitingDialogFragment
import functional.FormData
import handlers.CancelCallback
import handlers.MaxConfigReachedListener
import handlers.ProjectCreationListener
import handlers.ProjectSavedListener
import handlers.ProjectSavingListener
import handlers.StoreFeedbackListener
import preferences.AppPreferences
import app.resources.ResourceStrings

/**
 * Captures the screen, type and optional callback at queue time. invoke reads the screen's
 * activity and overlay only when it runs.
 */
class DialogShower(
    val screen: ConfigurationScreen,
    val dialogType: DialogType,
    val callback: FormData?
) : () -> Unit {
    override fun invoke() {
        val overlayHandler = screen.overlayHandler
        // The !! throws when the screen has no activity at the moment the action runs.
        val activity = screen.activity!!
        val fragmentManager = screen.activity!!.supportFragmentManager
        // Both are vars because type may become LOADING and listener may be replaced by the
        // wrapper below.
        var type = dialogType
        var listener = callback
        // When disabled, as between onStop and the next onStart, the action is dropped and the
        // callback never runs.
        if (overlayHandler.enabled) {
            // With AR Core available the AR help overlay is not needed
            if (type === DialogType.LOADING_WITH_AR_HELP && AppPreferences.getBoolean(activity, "IS_AR_CORE_AVAILABLE")) {
                type = DialogType.LOADING
            }
            // Posted to the container, so show runs in a later main-thread pass. container!! needs
            // onStart to have set it.
            if (type === DialogType.LOADING_WITH_AR_HELP) {
                val container = overlayHandler.views.container!!
                container.post { overlayHandler.show(activity) }
            } else {
                val dialog: ConfirmDialogFragment
                val cancelable: Boolean
                val wrapCallback: Boolean
                // Each branch sets dialog, cancelable and wrapCallback. Waiting dialogs are not
                // cancelable and keep the callback unwrapped. Confirm dialogs are cancelable and
                // wrapped. RATING and STORE_FEEDBACK are neither cancelable nor wrapped.
                when (type) {
                    DialogType.CAPTURE -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.screen_shot), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.LOADING -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.loading), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.MAXIMUM_CONFIG_REACHED -> {
                        dialog = SimpleConfirmDialog.newInstance(ResourceStrings.getString(activity, R.string.warning), ResourceStrings.getString(activity, R.string.sentence_furniture_limit), ResourceStrings.getString(activity, android.R.string.ok))
                        dialog.listener = MaxConfigReachedListener
                        cancelable = true
                        wrapCallback = true
                    }
                    // Unlike the other confirm dialogs, no listener object is set here; only the
                    // wrapped callback is attached.
                    DialogType.PRICE_DETAILS -> {
                        dialog = SimpleConfirmDialog.newInstance(ResourceStrings.getString(activity, R.string.price), ResourceStrings.getString(activity, R.string.sentence_price_info), ResourceStrings.getString(activity, android.R.string.ok))
                        cancelable = true
                        wrapCallback = true
                    }
                    DialogType.PROCESSING -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.processing), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.PROCESSING_CANCELABLE -> {
                        // Built with create and a true argument instead of newInstance, yet still
                        // set not cancelable below.
                        dialog = WaitingDialogFragment.create(ResourceStrings.getString(activity, R.string.processing), ResourceStrings.getString(activity, R.string.please_wait), true)
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.PROJECT_NEEDS_CREATION -> {
                        // Same dialog as PROJECT_NEEDS_SAVING except for the message and the
                        // listener.
                        dialog = DestructiveConfirmDialog.newInstance(false, ResourceStrings.getString(activity, R.string.project), ResourceStrings.getString(activity, R.string.sentence_project_needs_creation), ResourceStrings.getString(activity, R.string.save), ResourceStrings.getString(activity, R.string.close))
                        dialog.listener = ProjectCreationListener
                        cancelable = true
                        wrapCallback = true
                    }
                    DialogType.PROJECT_NEEDS_SAVING -> {
                        dialog = DestructiveConfirmDialog.newInstance(false, ResourceStrings.getString(activity, R.string.project), ResourceStrings.getString(activity, R.string.sentence_project_needs_saving), ResourceStrings.getString(activity, R.string.save), ResourceStrings.getString(activity, R.string.close))
                        dialog.listener = ProjectSavingListener
                        cancelable = true
                        wrapCallback = true
                    }
                    DialogType.PROJECT_SAVED -> {
                        dialog = SimpleConfirmDialog.newInstance(ResourceStrings.getString(activity, R.string.project), ResourceStrings.getString(activity, R.string.sentence_success_saved), ResourceStrings.getString(activity, android.R.string.ok))
                        dialog.listener = ProjectSavedListener
                        cancelable = true
                        wrapCallback = true
                    }
                    DialogType.RATING -> {
                        val arguments = Bundle()
                        // The rating dialog gets its setup only through arguments, with
                        // CancelButtonKey false here.
                        arguments.putBoolean("CancelButtonKey", false)
                        dialog = RatingDialog()
                        dialog.setArguments(arguments)
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.SAVING -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.saving), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.SCREENSHOT -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.saving_picture), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    // All texts reach StoreFeedbackDialog through its argument Bundle under fixed
                    // keys, with NeedsConfirmationKey set to true.
                    DialogType.STORE_FEEDBACK -> {
                        val title = ResourceStrings.getString(activity, R.string.website_in_menu)
                        val message = ResourceStrings.getString(activity, R.string.sentence_store_feedback_message)
                        val positiveText = ResourceStrings.getString(activity, R.string.yes)
                        val negativeText = ResourceStrings.getString(activity, R.string.no)
                        val neutralText = ResourceStrings.getString(activity, R.string.sentence_change_customer)
                        val url = ResourceStrings.getString(activity, R.string.web_link)
                        val finalButton = ResourceStrings.getString(activity, R.string.exit)
                        val feedbackDialog = StoreFeedbackDialog()
                        val arguments = Bundle()
                        arguments.putString("TitleKey", title)
                        arguments.putString("ConfirmationMessageKey", message)
                        arguments.putString("PositiveTextKey", positiveText)
                        arguments.putString("NegativeTextKey", negativeText)
                        arguments.putString("NeutralTextKey", neutralText)
                        arguments.putString("UrlKey", url)
                        arguments.putString("FinalButtonTextKey", finalButton)
                        arguments.putBoolean("NeedsConfirmationKey", true)
                        feedbackDialog.setArguments(arguments)
                        feedbackDialog.listener = StoreFeedbackListener
                        dialog = feedbackDialog
                        cancelable = false
                        wrapCallback = false
                    }
                    DialogType.WHITE_PAGE_PHOTO -> {
                        dialog = WaitingDialogFragment.newInstance(ResourceStrings.getString(activity, R.string.saving_picture), ResourceStrings.getString(activity, R.string.please_wait))
                        cancelable = false
                        wrapCallback = false
                    }
                    else -> throw IllegalArgumentException("Unsupported dialog type : $type")
                }
                dialog.setCancelable(cancelable)
                if (wrapCallback) {
                    // The wrapper is built even when callback is null. This means wrapped dialogs
                    // always get a cancel callback: closed by the user, they are released in the
                    // dialog controller too.
                    val given = listener
                    // Copied into vals so the lambda keeps the original callback, not the wrapper
                    // that replaces listener, and the type that was shown.
                    val shownType = type
                    listener = FormData {
                        // The given callback runs first, then the type is dismissed. For
                        // PROJECT_SAVED with no callback, only dismiss(PROJECT_SAVED) runs.
                        given?.run()
                        ConfiguratorApp.configurator().dialogManager.dismiss(shownType)
                    }
                }
                // Only unwrapped types can reach here with a null listener, and they then get no
                // cancel callback.
                if (listener != null) {
                    dialog.cancelCallback = CancelCallback(listener)
                }
                // The tag is the prefix plus the type name, so SAVING uses WaitingDialogTagSAVING;
                // confirm dialogs use the same prefix.
                dialog.show(fragmentManager, "WaitingDialogTag" + type.name)
                // Runs the pending show transaction now, so the fragment is already in the manager
                // when the next queued action runs.
                fragmentManager.executePendingTransactions()
            }
        }
    }
}
