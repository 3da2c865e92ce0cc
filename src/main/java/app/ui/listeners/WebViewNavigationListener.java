/*
 * Moves the activity's WebView through its history when clicked: mode 0 goes back and any other
 * mode goes forward. When the WebView is null, a click does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.webkit.WebView;

import com.talrerel.osmose.android.activities.WebViewClassicActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewNavigationListener implements View.OnClickListener {

    public final WebViewClassicActivity activity;

    public final int mode;

    public WebViewNavigationListener(final WebViewClassicActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final WebView webView = activity.webView;
                if (webView != null) {
                    // The WebView handles the case with no history entry to go back to.
                    webView.goBack();
                }   break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final WebView webView2 = activity.webView;
                if (webView2 != null) {
                    // This branch is the last in the switch, so it needs no break.
                    webView2.goForward();
                }
        }
    }
}
