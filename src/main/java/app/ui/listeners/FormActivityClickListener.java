/*
 * Handles button clicks in the web form activity, with the mode chosen at construction. Mode 0
 * retries a failed form: it reloads the form and returns the state to IDLE. In any other state,
 * mode 0 goes back. Mode 1 and any other mode always go back.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.osmose.android.activities.WebViewFormActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FormActivityClickListener implements View.OnClickListener {

    public final WebViewFormActivity activity;

    public final int mode;

    public FormActivityClickListener(final WebViewFormActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.state == WebViewFormActivity.State.FAILURE) {
                    // The reload comes before the state reset, so the state only leaves FAILURE
                    // once a reload has been asked for.
                    activity.reloadForm();
                    activity.setState(WebViewFormActivity.State.IDLE);
                } else {
                    // Covers IDLE, SUCCESS and any other state except FAILURE.
                    activity.onBackPressed();
                }   break;

            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                break;
        }
    }
}
