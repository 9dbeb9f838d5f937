/*
 * Handles page events for the translation WebView: it runs the refresh spinner from page start to
 * finish and hands finished pages to the current client for setup. It also replays pendingText
 * once a real page has loaded, posting a RestoreUrlRunnable 100 ms after any finished load other
 * than about:blank. That is how text survives a client switch, a pull refresh or a launch with
 * text. Load errors bring up a bundled error page, and link handling goes to the client when one
 * exists.
 */
package com.dalrolia.smallapp.translate;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.util.Logger;
import com.dalrolia.view.MyWebView;

class TranslateWebViewClient extends WebViewClient {
    final TranslateSmallApplication app;

    TranslateWebViewClient(TranslateSmallApplication translateSmallApplication) {
        this.app = translateSmallApplication;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        Logger.log("URL loaded " + url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.app.swipeRefresh.setRefreshing(false);
        if (this.app.translationClient != null) {
            if (webView instanceof MyWebView) {
                // The "select_workaround" preference decides both whether the native language bar
                // shows and how the client sets up the page.
                boolean workaround = AppPreferences.getDefaultPrefs(app.getApplicationContext()).getBoolean("select_workaround", false);
                this.app.languageBar.setVisibility(!workaround ? View.GONE : View.VISIBLE);
                this.app.translationClient.setupWebView(
                        (MyWebView) webView, workaround);
            }
        }
        // about:blank is the interim page switchClient loads, so pending text waits for the
        // client's real page.
        if (!url.equals("about:blank")) {
            Logger.log("RESTORE: url" + url);
            if (this.app.pendingText != null) {
                Logger.log("RESTORE: Prepare for -> " + this.app.pendingText);
                this.app.scheduleOnMain(new RestoreUrlRunnable(this), 100);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url,
                              Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.app.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        // loadUrl stops the failed load first and shows the spinner until the error page finishes.
        this.app.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Without a client or a MyWebView, returning false lets the WebView load the URL itself.
        if (this.app.translationClient != null && webView instanceof MyWebView)
            return this.app.translationClient.shouldOverrideURLLoading((MyWebView) webView, url);
        return false;
    }
}
