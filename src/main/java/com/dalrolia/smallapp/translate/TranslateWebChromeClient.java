/*
 * Ties WebView load progress to the pull-to-refresh spinner, showing it while progress is below
 * 100 and hiding it at 100, and passes each received page title to app.setTitle.
 */
package com.dalrolia.smallapp.translate;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TranslateWebChromeClient extends WebChromeClient {
    final TranslateSmallApplication app;

    TranslateWebChromeClient(TranslateSmallApplication translateSmallApplication) {
        this.app = translateSmallApplication;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (progress < 100) {
            // Checked first, so repeated progress events do not restart a spinner that is already
            // showing.
            if (!this.app.swipeRefresh.isRefreshing()) this.app.swipeRefresh.setRefreshing(true);
        } else {
            this.app.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        this.app.setTitle(title);
    }

}
