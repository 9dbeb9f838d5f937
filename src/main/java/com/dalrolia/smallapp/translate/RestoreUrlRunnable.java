/*
 * Deferred task that pastes the app's pending text into the freshly loaded page and translates it.
 * It then clears pendingText so the same text is not pasted twice.
 */
package com.dalrolia.smallapp.translate;

import com.dalrolia.util.Logger;

class RestoreUrlRunnable implements Runnable {
    final TranslateWebViewClient client;

    RestoreUrlRunnable(TranslateWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Logger.log("RESTORE: Run Restore -> " + this.client.app.pendingText);
        this.client.app.pasteAndTranslate(this.client.app.pendingText);
        this.client.app.pendingText = null;
    }
}
