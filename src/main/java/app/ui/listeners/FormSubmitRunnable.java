/*
 * Ends a web form submission by setting the activity's state. Mode 0 reports a SEND_WEB_FORM
 * analytics event and then marks SUCCESS; any other mode marks FAILURE and sends no event.
 */
package app.ui.listeners;

import com.talrerel.osmose.android.activities.WebViewFormActivity;

import kotlin.jvm.internal.Intrinsics;

import analytics.AnalyticsListener;
import analytics.EventBus;
import analytics.EventSender;

public final class FormSubmitRunnable implements Runnable {

    public final WebViewFormActivity activity;

    public final int mode;

    public FormSubmitRunnable(final WebViewFormActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The event goes out through the shared EventBus with no extra data, before the
                // state changes.
                EventSender.send(EventBus.getInstance(), AnalyticsListener.Event.SEND_WEB_FORM, null);
                activity.setState(WebViewFormActivity.State.SUCCESS);
                break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A failed submission sends no analytics event.
                activity.setState(WebViewFormActivity.State.FAILURE);
                break;
        }
    }
}
