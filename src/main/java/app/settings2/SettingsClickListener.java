/*
 * A click listener for the settings screen whose mode picks one of seven actions on a
 * SettingsController. Modes 0 to 3 show a DestructiveConfirmDialog whose title, message and button
 * text come from string resources. Each wires the dialog's positive button to a listener from the
 * controller and shows it under a DialogTag. Mode 4 writes fixed motion-filter values to
 * preferences, and mode 5 copies default image adjustments from resources into preferences. Both
 * reload the running app's settings when it is initialized, then refresh all items. Any other mode
 * opens a dialog through RuntimeFlags.
 */
package app.settings2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.configurator3.ConfiguratorApp;
import app.dialogs.DestructiveConfirmDialog;
import preferences.AppPreferences;
import app.resources.ResourceStrings;
import app.runtime.RuntimeFlags;
import app.settings.AppParameters;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.stresslessconsumers.R;

import oi.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsController owner;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    SettingsController owner = this.owner;
                    // Log-out confirmation; the leading true is passed only by the two branches
                    // that use the sentence_lost_data message.
                    DestructiveConfirmDialog dialog = DestructiveConfirmDialog.Factory.newInstance(
                            true, ResourceStrings.getFragmentString(owner, R.string.log_out),
                            ResourceStrings.getFragmentString(owner, R.string.sentence_lost_data),
                            ResourceStrings.getFragmentString(owner, R.string.log_out), null);
                    // Confirming runs the controller's logout listener.
                    dialog.setPositiveListener(owner.getLogoutListener());
                    FragmentActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    dialog.show(activity.getSupportFragmentManager(), SettingsController.DialogTag.LOGOUT.tag(owner));
                    return;
                }
            case 1:
                {
                    SettingsController owner = this.owner;
                    // Update confirmation, titled update_catalog, with a synchronize button.
                    DestructiveConfirmDialog dialog = DestructiveConfirmDialog.Factory.newInstance(
                            false, ResourceStrings.getFragmentString(owner, R.string.update_catalog),
                            ResourceStrings.getFragmentString(owner, R.string.sentence_update_data),
                            ResourceStrings.getFragmentString(owner, R.string.synchronize), null);
                    // Confirming runs the controller's update listener.
                    dialog.setPositiveListener(owner.getUpdateListener());
                    FragmentActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    dialog.show(activity.getSupportFragmentManager(), SettingsController.DialogTag.UPDATE.tag(owner));
                    return;
                }
            case 2:
                {
                    SettingsController owner = this.owner;
                    // Catalog change reuses the log-out flow, with the same lost-data message,
                    // logout listener and LOGOUT tag; only the title and button text differ.
                    DestructiveConfirmDialog dialog = DestructiveConfirmDialog.Factory.newInstance(
                            true, ResourceStrings.getFragmentString(owner, R.string.catalog_change),
                            ResourceStrings.getFragmentString(owner, R.string.sentence_lost_data),
                            ResourceStrings.getFragmentString(owner, R.string.catalog_change), null);
                    dialog.setPositiveListener(owner.getLogoutListener());
                    FragmentActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    dialog.show(activity.getSupportFragmentManager(), SettingsController.DialogTag.LOGOUT.tag(owner));
                    return;
                }
            case 3:
                {
                    SettingsController owner = this.owner;
                    // Download-all confirmation, using the sentence_tips_offline_mode message and
                    // shown under the DOWNLOAD_ALL tag.
                    DestructiveConfirmDialog dialog = DestructiveConfirmDialog.Factory.newInstance(
                            false, ResourceStrings.getFragmentString(owner, R.string.download_all),
                            ResourceStrings.getFragmentString(owner, R.string.sentence_tips_offline_mode),
                            ResourceStrings.getFragmentString(owner, R.string.download), null);
                    dialog.setPositiveListener(owner.getDownloadAllListener());
                    FragmentActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    dialog.show(activity.getSupportFragmentManager(), SettingsController.DialogTag.DOWNLOAD_ALL.tag(owner));
                    return;
                }
            case 4:
                {
                    // Restores the default motion filter parameters
                    SettingsController owner = this.owner;
                    AppParameters.Companion parameters = AppParameters.Companion;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    // FILTER_ORDER is stored as an int through AppPreferences, while the six
                    // values below go through AppParameters.setFloatParameter; owner.activity is
                    // re-read and checked before each write.
                    AppPreferences.INSTANCE.putInt(activity, "FILTER_ORDER", 6);
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    // Rotation and translation each get a min cutoff, a beta and a d cutoff, all
                    // taken from the literals here.
                    parameters.setFloatParameter(activity, 50.0, "ROTATION_FILTER_MINCUTOFF");
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    parameters.setFloatParameter(activity, 0.01, "ROTATION_FILTER_BETA");
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    parameters.setFloatParameter(activity, 1.5, "ROTATION_FILTER_DCUTOFF");
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    parameters.setFloatParameter(activity, 50.0, "TRANSLATION_FILTER_MINCUTOFF");
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    parameters.setFloatParameter(activity, 0.005, "TRANSLATION_FILTER_BETA");
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    parameters.setFloatParameter(activity, 7.0, "TRANSLATION_FILTER_DCUTOFF");
                    ConfiguratorApp.Companion app = ConfiguratorApp.Companion;
                    // Filters are reloaded only if the app instance is initialized; otherwise only
                    // the stored values change.
                    if (app.getInstance().isInitialized()) {
                        app.getInstance().reloadFilters();
                    }
                    // All items are refreshed after every value has been stored.
                    owner.refreshAllItems();
                    return;
                }
            case 5:
                {
                    // Restores the default image adjustments from resources
                    SettingsController owner = this.owner;
                    AppCompatActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    // Each default is read from a fraction resource into a fresh TypedValue, with
                    // references resolved, and taken with getFloat.
                    TypedValue contrastValue = new TypedValue();
                    activity.getResources().getValue(R.fraction.inn_contrast_default_value, contrastValue, true);
                    float contrast = contrastValue.getFloat();
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    TypedValue luminosityValue = new TypedValue();
                    activity.getResources().getValue(R.fraction.inn_luminosity_default_value, luminosityValue, true);
                    float luminosity = luminosityValue.getFloat();
                    activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    TypedValue saturationValue = new TypedValue();
                    activity.getResources().getValue(R.fraction.inn_saturation_default_value, saturationValue, true);
                    float saturation = saturationValue.getFloat();
                    // All three values are read before any is saved, then stored under
                    // CONTRAST_VALUE, LUMINOSITY_VALUE and SATURATION_VALUE.
                    AppPreferences preferences = AppPreferences.INSTANCE;
                    BaseActivity baseActivity = owner.activity;
                    Intrinsics.checkNotNull(baseActivity);
                    preferences.putFloat(baseActivity, "CONTRAST_VALUE", contrast);
                    baseActivity = owner.activity;
                    Intrinsics.checkNotNull(baseActivity);
                    preferences.putFloat(baseActivity, "LUMINOSITY_VALUE", luminosity);
                    baseActivity = owner.activity;
                    Intrinsics.checkNotNull(baseActivity);
                    preferences.putFloat(baseActivity, "SATURATION_VALUE", saturation);
                    ConfiguratorApp.Companion app = ConfiguratorApp.Companion;
                    // Contrast, luminosity and saturation are reapplied in that order, and only
                    // when the app is initialized.
                    if (app.getInstance().isInitialized()) {
                        app.getInstance().applyContrast();
                        app.getInstance().applyLuminosity();
                        app.getInstance().applySaturation();
                    }
                    owner.refreshAllItems();
                    return;
                }
            default:
                {
                    SettingsController owner = this.owner;
                    // The dialog opens only when the controller is attached and its activity
                    // reports ready; otherwise the click does nothing.
                    if (owner.attached) {
                        BaseActivity activity = owner.activity;
                        Intrinsics.checkNotNull(activity);
                        if (activity.isReady()) {
                            // The dialog's context comes from the clicked view, and its fragment
                            // manager comes from the owner's activity.
                            Context context = view.getContext();
                            FragmentActivity fragmentActivity = owner.activity;
                            Intrinsics.checkNotNull(fragmentActivity);
                            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                            // The button callback does no work and just returns Unit.
                            RuntimeFlags.showDialog(context, supportFragmentManager, (dialogInterface, which) -> kotlin.Unit.INSTANCE, false);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Any mode outside 0 to 5 selects the RuntimeFlags dialog branch.
     */
    public SettingsClickListener(SettingsController settingsController, int mode) {
        this.mode = mode;
        this.owner = settingsController;
    }
}
