package com.solsalio.View;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solsalio.Public.ExchangeConstants;

/**
 * Logs the loading progress of the web page and hides the progress bar once loading completes.
 */
class LandingWebChromeClient extends WebChromeClient {

    final LandingWebViewActivity activity;

    LandingWebChromeClient(LandingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        Log.i(ExchangeConstants.LOG_TAG, String.valueOf(progress));
        // WebView reports progress from 0 to 100; only the final value hides the bar, so
        // intermediate updates are logged only.
        if (progress == 100) {
            activity.hideProgressBar();
        }
    }
}
