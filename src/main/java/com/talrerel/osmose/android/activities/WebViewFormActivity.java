package com.talrerel.osmose.android.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.talrerel.osmose.android.stresslessconsumers.R;

import app.ui.listeners.FormActivityClickListener;
import app.ui.listeners.FormSubmitRunnable;

/**
 * A web page holding a form. The page reports the sending of the form through the "FormListener"
 * script interface; the back button retries a failed sending, or leaves.
 */
public class WebViewFormActivity extends WebViewClassicActivity {

    public enum State {
        IDLE,
        FAILURE,
        SUCCESS
    }

    public State state = State.IDLE;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webView != null) webView.addJavascriptInterface(new FormListener(), "FormListener");
        final View back = findViewById(R.id.webview_back);
        back.setOnClickListener(new FormActivityClickListener(this, 0));
    }

    /** Loads the form again, as it was first opened. */
    public void reloadForm() {
        if (webView != null && getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    public void setState(final State state) {
        this.state = state;
        if (state == State.SUCCESS) {
            showMessage(getString(R.string.web_form_sent));
        } else if (state == State.FAILURE) {
            showMessage(getString(R.string.web_form_failed));
        }
    }

    /** Called by the page's script, off the main thread. */
    private final class FormListener {
        @JavascriptInterface
        public void onFormSent(final boolean success) {
            runOnUiThread(new FormSubmitRunnable(WebViewFormActivity.this, success ? 0 : 1));
        }
    }
}
