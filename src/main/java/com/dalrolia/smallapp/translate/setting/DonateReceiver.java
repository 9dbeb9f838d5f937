/*
 * Forwards the local INTENT_REFRESH_DONATE broadcast to TranslateSettingActivity, which then shows
 * or hides its donate shortcut. Any other action is logged and ignored.
 */
package com.dalrolia.smallapp.translate.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrolia.smallapp.translate.setting.fragment.SettingFragment;
import com.dalrolia.util.Logger;

class DonateReceiver extends BroadcastReceiver {
    /**
     * TranslateSettingActivity creates this receiver with itself, registers it in onStart and
     * unregisters it in onStop.
     */
    final TranslateSettingActivity activity;

    DonateReceiver(final TranslateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log("Intent received by Setting Fragment: " + intent.getAction());
        switch (intent.getAction()) {
            case SettingFragment.INTENT_REFRESH_DONATE:
                activity.updateDonateShortcut();
                break;
            default:
        }
    }
}
