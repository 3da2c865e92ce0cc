/*
 * Stores all the arguments needed to show a snackbar so that it can be shown later on whatever
 * thread runs it. run passes them unchanged to ViewUtils to show the snackbar in the
 * snack_container view.
 */
package app.ui.listeners;

import com.talrerel.osmose.android.activities.DrawerActivity;
import com.talrerel.osmose.android.stresslessconsumers.R;

import helpers.ViewUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarRunnable implements Runnable {

    public final DrawerActivity activity;
    public final String text;
    public final int duration;
    public final String actionLabel;
    public final Function0 action;
    /**
     * Passed as the last argument to showSnackbar, next to duration.
     */
    public final boolean isLong;

    public SnackbarRunnable(
            final DrawerActivity activity,
            final String text,
            final int duration,
            final String actionLabel,
            final Function0 action,
            final boolean isLong) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
        this.actionLabel = actionLabel;
        this.action = action;
        this.isLong = isLong;
    }

    @Override
    public void run() {
        // Only activity and text are checked, and only when run is called, not at construction;
        // actionLabel and action go through unchecked.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(text, "$text");
        ViewUtils.ViewUtilsAccess.showSnackbar(
                activity,
                R.id.snack_container,
                text,
                duration,
                actionLabel,
                action,
                isLong
        );
    }
}
