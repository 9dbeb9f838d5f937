package com.dalrolia.smallapp.translate;

import com.dalrolia.util.Logger;

/**
 * Pastes the saved text once. Clearing pendingText afterwards keeps later page loads from pasting
 * it again.
 */
class RestoreUrlRunnable implements Runnable {
    final TranslateWebViewClient w;

    RestoreUrlRunnable(TranslateWebViewClient w) {
        this.w = w;
    }

    @Override
    public void run() {
        Logger.log("RESTORE: Run Restore -> " + this.w.app.pendingText);
        this.w.app.pasteAndTranslate(this.w.app.pendingText);
        this.w.app.pendingText = null;
    }
}
