/*
 * Applies refresh broadcasts to SettingFragment's rows. refdon redoes the donate state; refeng
 * reads the stored engine into the engine list, falling back to AppPreferences.defaultClient.
 * refautocopy reads the auto-copy flag into its checkbox, treating a missing value as true. Any
 * other action is only logged.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.util.Logger;

class SettingFragmentReceiver extends BroadcastReceiver {
    final SettingFragment fragment;

    SettingFragmentReceiver(final SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log("Intent received by Setting Fragment: " + intent.getAction());
        switch (intent.getAction()) {
            case SettingFragment.INTENT_REFRESH_DONATE:
                fragment.refreshDonateState();
                break;
            case SettingFragment.INTENT_REFRESH_ENGINE: {
                // The cast requires the engine row in setting_pref to be a ListPreference.
                ListPreference engine = (ListPreference) fragment.findPreference(SettingFragment.SETTING_ENGINE);
                SharedPreferences preferences = AppPreferences.getDefaultPrefs(context.getApplicationContext());
                String engineName = preferences.
                        getString(SettingFragment.SETTING_ENGINE, AppPreferences.defaultClient);
                engine.setValue(engineName);
            }
            break;
            case SettingFragment.INTENT_REFRESH_AUTO_COPY: {
                // The cast requires the auto_copy row to be a CheckBoxPreference.
                CheckBoxPreference pinchCopy = (CheckBoxPreference) fragment.findPreference(SettingFragment.SETTING_COPY);
                SharedPreferences preferences = AppPreferences.getDefaultPrefs(context.getApplicationContext());
                boolean autocopy = preferences.getBoolean(SettingFragment.SETTING_COPY, true);
                pinchCopy.setChecked(autocopy);
            }
            break;
            default:
        }
    }
}
