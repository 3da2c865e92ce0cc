/*
 * Closes the loading indicator that matches a dialog type. When AR core is flagged available, the
 * AR help type is treated as plain loading. The AR help image is removed from the overlay
 * container, and any other type dismisses the ConfirmDialogFragment found under a tag built from
 * the type name.
 */
package app.settings2

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talrerel.osmose.android.stresslessconsumers.R
import app.configurator.controller.DialogController as AppConfiguratorController
import app.dialogs.ConfirmDialogFragment
import preferences.AppPreferences

class LoadingDialogAction(
    private val controller: ConfigurationScreen,
    private val dialogType: AppConfiguratorController.DialogType
) : () -> Unit {
    override fun invoke() {
        val overlay = controller.overlayHandler
        val activity: FragmentActivity = controller.activity!!
        // A local copy leaves the constructor value unchanged, so every call starts from the type
        // the action was built with.
        var dialogType = dialogType
        // With AR core available, the plain loading dialog is handled instead of the AR help screen
        if (dialogType === AppConfiguratorController.DialogType.LOADING_WITH_AR_HELP &&
            AppPreferences.isScreenEnabled(activity, "IS_AR_CORE_AVAILABLE")
        ) {
            dialogType = AppConfiguratorController.DialogType.LOADING
        }
        if (dialogType === AppConfiguratorController.DialogType.LOADING_WITH_AR_HELP) {
            val viewGroup: ViewGroup? = overlay.views.container
            val viewById: View? =
                viewGroup?.findViewById(R.id.fragment_visualization_help_ar_loadingimage)
            // Removal is posted to the view's queue and done on the container the image was found
            // in; nothing happens if either is missing.
            viewById?.post { viewGroup?.removeView(viewById) }
        } else {
            val manager: FragmentManager = activity.supportFragmentManager
            // The tag is "WaitingDialogTag" followed by the enum name, for example
            // "WaitingDialogTagLOADING".
            val listener: ConfirmDialogFragment? =
                manager.findFragmentByTag("WaitingDialogTag" + dialogType.name) as ConfirmDialogFragment?
            if (listener != null) {
                // A plain dismiss is used only while the fragment is resumed; otherwise
                // dismissAllowingStateLoss avoids the IllegalStateException that dismissing after
                // the state is saved would raise.
                if (listener.isResumed) {
                    listener.dismiss()
                } else {
                    listener.dismissAllowingStateLoss()
                }
            }
        }
    }
}
