/*
 * Passes a view click on to the drawer controller's handleClick. The clicked view and the mode are
 * both ignored: mode 0 and every other mode make the same call.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.osmose.android.activities.DrawerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityClickListener implements View.OnClickListener {

    public final DrawerActivity.DrawerController activity;

    public final int mode;

    public ActivityClickListener(final DrawerActivity.DrawerController activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case 0:
                // Throws if the controller is null, before handleClick is reached.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.handleClick();
                break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.handleClick();
                break;
        }
    }
}
