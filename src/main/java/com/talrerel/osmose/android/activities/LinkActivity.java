package com.talrerel.osmose.android.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Opens a link inside the app. A link opened from the app itself (extra "LinkInternalOpeningKey")
 * goes back to the app on leaving; one opened from outside goes to the app's main screen.
 */
public class LinkActivity extends WebViewClassicActivity {

    public static final String INTERNAL_OPENING_KEY = "LinkInternalOpeningKey";

    /**
     * Whether the next link opening counts as a launch of the app from outside.
     */
    private static boolean launchFlag = true;

    private boolean launchedFromOutside;

    public static void setLaunchFlag(final boolean launched) {
        launchFlag = launched;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        launchedFromOutside = launchFlag && !getIntent().getBooleanExtra(INTERNAL_OPENING_KEY, false);
        launchFlag = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (launchedFromOutside) {
            startActivity(NavigationActivity.intent(this, null));
        }
        finish();
    }
}
