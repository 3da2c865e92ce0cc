/*
 * Handles clicks on the toolbar's navigation control. Mode 0 either goes back or opens and closes
 * the start drawer, depending on whether the drawer indicator is shown. Mode 1 only goes back, and
 * only when the activity has back navigation and the indicator is hidden. Each constructor fixes
 * the mode through the order of its two arguments.
 */
package app.ui.listeners;

import android.view.Gravity;
import android.view.View;

import com.talrerel.osmose.android.activities.DrawerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerClickListener implements View.OnClickListener {

    public final DrawerActivity.ToolbarController drawerHost;
    public final DrawerActivity activity;

    public final int mode;

    /**
     * Argument order (host, activity) selects mode 0.
     */
    public DrawerClickListener(final DrawerActivity.ToolbarController drawerHost, final DrawerActivity activity) {
        this.mode = 0;
        this.drawerHost = drawerHost;
        this.activity = activity;
    }

    /**
     * Argument order (activity, host) selects mode 1.
     */
    public DrawerClickListener(final DrawerActivity activity, final DrawerActivity.ToolbarController drawerHost) {
        this.mode = 1;
        this.activity = activity;
        this.drawerHost = drawerHost;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(drawerHost, "this$0");
                Intrinsics.checkNotNullParameter(activity, "this$1");
                // A hidden drawer indicator means the button acts as back, so the drawer is left
                // alone.
                if (!drawerHost.toggleHolder.toggle.isDrawerIndicatorEnabled()) {
                    activity.onBackPressed();
                } else {
                    // The controller is fetched again in each branch, and each fetch throws if it
                    // is null.
                    final DrawerActivity.DrawerController drawer = DrawerActivity.getDrawerController(activity);
                    Intrinsics.checkNotNull(drawer);
                    if (drawer.drawerHolder.drawerLayout.isDrawerOpen(Gravity.START)) {
                        final DrawerActivity.DrawerController openDrawer = DrawerActivity.getDrawerController(activity);
                        Intrinsics.checkNotNull(openDrawer);
                        openDrawer.closeDrawer(true);
                    } else {
                        final DrawerActivity.DrawerController closedDrawer = DrawerActivity.getDrawerController(activity);
                        Intrinsics.checkNotNull(closedDrawer);
                        // Opening happens only when interceptDrawerOpen returns false; when it
                        // returns true, the click does nothing.
                        if (!closedDrawer.this$0.interceptDrawerOpen()) {
                            closedDrawer.drawerHolder.drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                }   break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(drawerHost, "this$1");
                // Clicks do nothing unless both conditions hold, so this mode never opens or
                // closes the drawer.
                if (activity.hasBackNavigation()) {
                    if (!drawerHost.toggleHolder.toggle.isDrawerIndicatorEnabled()) {
                        activity.onBackPressed();
                    }
                }   break;
        }
    }
}
