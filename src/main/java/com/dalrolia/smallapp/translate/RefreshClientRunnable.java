/*
 * Deferred task that rebuilds the translation client from preferences, then recolors the window to
 * match it.
 */
package com.dalrolia.smallapp.translate;

class RefreshClientRunnable implements Runnable {
    final TranslateSmallApplication app;

    RefreshClientRunnable(TranslateSmallApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        this.app.switchClient();
        this.app.updateBackground();
    }
}
