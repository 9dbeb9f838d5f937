/*
 * Deferred task that fades the pin, copy-paste and change-client header buttons out over 300 ms
 * when the window height is compact, and back in otherwise. TranslateSmallApplication reposts it
 * 200 ms after each layout change.
 */
package com.dalrolia.smallapp.translate;

import android.view.View;

import com.dalrolia.animation.ViewAnimator;

import java.util.ArrayList;

class HeaderFadeRunnable implements Runnable {
    final TranslateSmallApplication app;

    HeaderFadeRunnable(TranslateSmallApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        ArrayList<View> buttons = new ArrayList<>();
        buttons.add(this.app.pinButton);
        buttons.add(this.app.copyPasteButton);
        buttons.add(this.app.changeClientButton);
        for (View v : buttons) {
            if (this.app.isCompactHeight()) {
                ViewAnimator.fadeOut(v, 300, null);
            } else {
                ViewAnimator.fadeIn(v, 300, null);
            }
        }
    }
}
