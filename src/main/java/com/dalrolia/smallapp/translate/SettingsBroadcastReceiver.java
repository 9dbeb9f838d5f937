/*
 * Maps broadcasts onto TranslateSmallApplication calls: switching client, repainting the
 * background, reloading the auto-copy setting, or clearing the client's seeker. In onStart the app
 * registers it through LocalBroadcastManager for the three settings actions and with the system
 * for screen off, and onStop unregisters both.
 */
package com.dalrolia.smallapp.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrolia.util.Logger;

class SettingsBroadcastReceiver extends BroadcastReceiver {
    final TranslateSmallApplication app;

    SettingsBroadcastReceiver(TranslateSmallApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.example.smallapp.translate.CHANGE_CLIENT":
                this.app.switchClient();
                // falls through: a new client also needs the background refreshed
            case "com.example.smallapp.translate.ADJUST_BG":
                this.app.updateBackground();
                break;
            case "com.example.smallapp.translate.CHANGE_AUTO_COPY":
                this.app.refreshAutoCopy(true);
                break;
            case Intent.ACTION_SCREEN_OFF:
                // The client is null from onStop until the switchClient posted by the next onStart
                // has run.
                if (app.translationClient != null) {
                    Logger.log("Clear Seeker when screen is off");
                    app.translationClient.clearSeeker();
                }
                break;
            default:
                break;
        }
    }
}
