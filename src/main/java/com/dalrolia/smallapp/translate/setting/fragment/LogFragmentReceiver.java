/*
 * Reloads LogFragment's list when the local INTENT_REFRESH_LOG broadcast arrives. LogFragment
 * registers it for that action only, from onStart to onStop; any other action is just logged.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrolia.util.Logger;

class LogFragmentReceiver extends BroadcastReceiver {
    final LogFragment fragment;

    LogFragmentReceiver(final LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log("Intent received by Setting Fragment: " + intent.getAction());
        switch (intent.getAction()) {
            case SettingFragment.INTENT_REFRESH_LOG:
                fragment.loadLogs();
                break;
            default:
        }
    }
}
