/*
 * Shows a short toast with the WebView's error description whenever a page load reports an error;
 * the activity stays open.
 */
package com.solsalio.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Notify user of error.
 */
class LandingWebViewClient extends WebViewClient {

    final LandingWebViewActivity activity;

    LandingWebViewClient(LandingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }
}
