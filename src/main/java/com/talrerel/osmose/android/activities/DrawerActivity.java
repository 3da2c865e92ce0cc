package com.talrerel.osmose.android.activities;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.talrerel.osmose.android.stresslessconsumers.R;

import app.ui.listeners.ActivityClickListener;
import app.ui.listeners.DrawerClickListener;
import app.ui.listeners.SnackbarRunnable;

/**
 * A screen with a toolbar, a side drawer on the start edge and a container for snackbars. The
 * subclass puts its own layout in the content area, and may put a panel in the drawer.
 */
public class DrawerActivity extends BaseActivity {

    @Nullable
    private DrawerController drawerController;
    @Nullable
    private ToolbarController toolbarController;

    /**
     * The drawer layout and its panel, as found in the activity's layout.
     */
    public static final class DrawerHolder {
        public final DrawerLayout drawerLayout;
        public final ViewGroup panel;

        DrawerHolder(final DrawerActivity activity) {
            drawerLayout = activity.findViewById(R.id.drawer_layout);
            panel = activity.findViewById(R.id.drawer_panel);
        }
    }

    public static final class DrawerController {
        public final DrawerActivity this$0;
        public final DrawerHolder drawerHolder;

        DrawerController(final DrawerActivity activity) {
            this$0 = activity;
            drawerHolder = new DrawerHolder(activity);
            // A tap on the drawer's panel background closes it.
            drawerHolder.panel.setOnClickListener(new ActivityClickListener(this, 0));
        }

        public void closeDrawer(final boolean animate) {
            drawerHolder.drawerLayout.closeDrawer(Gravity.START, animate);
        }

        public void handleClick() {
            closeDrawer(true);
        }
    }

    /**
     * The toolbar's navigation button and its drawer toggle (the indicator shows the drawer state;
     * with the indicator off the button acts as back).
     */
    public static final class ToggleHolder {
        public final ActionBarDrawerToggle toggle;

        ToggleHolder(final DrawerActivity activity, final Toolbar toolbar) {
            toggle = new ActionBarDrawerToggle(activity, getDrawerController(activity).drawerHolder.drawerLayout,
                    toolbar, R.string.screens_drawer_open, R.string.screens_drawer_close);
        }
    }

    public static final class ToolbarController {
        public final Toolbar toolbar;
        public final ToggleHolder toggleHolder;

        ToolbarController(final DrawerActivity activity) {
            toolbar = activity.findViewById(R.id.drawer_toolbar);
            activity.setSupportActionBar(toolbar);
            toggleHolder = new ToggleHolder(activity, toolbar);
            toggleHolder.toggle.setToolbarNavigationClickListener(new DrawerClickListener(activity, this));
            toggleHolder.toggle.setDrawerIndicatorEnabled(activity.hasDrawer());
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(activity.hasDrawer() || activity.hasBackNavigation());
            }
            if (activity.hasDrawer()) {
                // The button toggles the drawer through the screen, which may veto opening.
                toolbar.setNavigationOnClickListener(new DrawerClickListener(this, activity));
            }
            toggleHolder.toggle.syncState();
        }
    }

    @Nullable
    public static DrawerController getDrawerController(final DrawerActivity activity) {
        return activity.drawerController;
    }

    /**
     * Sets the drawer screen's layout with the given content, and binds the drawer and toolbar.
     */
    protected void setDrawerContentView(@LayoutRes final int layout) {
        setContentView(R.layout.screens_activity_drawer);
        LayoutInflater.from(this).inflate(layout, (ViewGroup) findViewById(R.id.drawer_activity_content), true);
        drawerController = new DrawerController(this);
        drawerController.drawerHolder.drawerLayout.setDrawerLockMode(
                hasDrawer() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbarController = new ToolbarController(this);
    }

    /**
     * Whether the drawer panel holds anything to open.
     */
    public boolean hasDrawer() {
        return drawerController != null && drawerController.drawerHolder.panel.getChildCount() > 0;
    }

    public boolean hasBackNavigation() {
        return false;
    }

    /**
     * Lets the screen veto opening the drawer; closing is never vetoed.
     */
    public boolean interceptDrawerOpen() {
        return !hasDrawer();
    }

    @Override
    public void onBackPressed() {
        if (drawerController != null && drawerController.drawerHolder.drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerController.closeDrawer(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showMessage(@Nullable final String message) {
        if (message == null || message.isEmpty() || isClosing()) return;
        if (drawerController == null) {
            super.showMessage(message);
        } else {
            runOnUiThread(new SnackbarRunnable(this, message, Snackbar.LENGTH_LONG, null, null, false));
        }
    }
}
