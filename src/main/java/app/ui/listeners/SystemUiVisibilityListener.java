/*
 * Calls the immersive activity's refreshSystemUi on every system UI visibility change, whatever
 * the new visibility flags.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.osmose.android.activities.ImmersiveActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final ImmersiveActivity activity;

    public SystemUiVisibilityListener(final ImmersiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        // Throws if the activity is null, before refreshSystemUi is reached.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.refreshSystemUi();
    }
}
