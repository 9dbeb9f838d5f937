/*
 * Deferred task that minimizes the small app window; onUnfocused posts it while pinned.
 */
package com.dalrolia.smallapp.translate;

class AutoMinimizeRunnable implements Runnable {
    final TranslateSmallApplication app;

    AutoMinimizeRunnable(TranslateSmallApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        this.app.minimize();

    }
}
