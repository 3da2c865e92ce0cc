/*
 * Hosts one web view for the activity's life. onCreate builds it and loads either the saved
 * history or the intent's address. onSaveInstanceState stores that history for a recreated
 * activity, the back key walks it before leaving, and onDestroy releases the view and clears the
 * field the other methods check for null.
 */
package com.talrerel.osmose.android.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talrerel.osmose.android.stresslessconsumers.R;

import app.ui.listeners.WebViewNavigationListener;

/**
 * Shows the page of the intent's URI in a web view, with back and forward buttons for its history.
 */
public class WebViewClassicActivity extends BaseActivity {

    @Nullable
    public WebView webView;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_webview);
        webView = findViewById(R.id.webview_content);
        // Without a client of its own, a link the page follows could open in another app instead
        // of this view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        final View back = findViewById(R.id.webview_back);
        final View forward = findViewById(R.id.webview_forward);
        back.setOnClickListener(new WebViewNavigationListener(this, 0));
        forward.setOnClickListener(new WebViewNavigationListener(this, 1));
        // A restored history wins over the intent, so a recreated screen keeps the page the user
        // reached; with neither, the view stays blank.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        // Cleared so that later null checks, including a subclass's, skip the released view.
        webView = null;
        super.onDestroy();
    }
}
