/*
 * Gives access to the app's default SharedPreferences and seeds them. initDefaults loads the
 * defaults declared in setting_pref without overwriting stored values, then makes sure the pin_img
 * flag exists.
 */
package com.dalrolia.smallapp.translate.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.client.TranslateEngine;
import com.dalrolia.smallapp.translate.setting.fragment.SettingFragment;

public class AppPreferences {
    /**
     * The default engine name, in the enum's toString form. SettingFragmentReceiver falls back to
     * it when SETTING_ENGINE has no stored value.
     */
    public static final String defaultClient = TranslateEngine.GOOGLE.toString();

    public static SharedPreferences getDefaultPrefs(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void initDefaults(Context context) {
        SharedPreferences defaultPrefs = getDefaultPrefs(context);
        // With readAgain false, the XML defaults are applied only while the framework's
        // has-set-defaults flag is unset, so later calls leave the user's values alone.
        PreferenceManager.setDefaultValues(context, R.xml.setting_pref, false);
        SharedPreferences.Editor edit = defaultPrefs.edit();

        // False is written only when the key is absent, so a stored choice survives; apply still
        // runs when nothing was put.
        if (!defaultPrefs.contains(SettingFragment.SETTING_PINCHANIMG)) {
            edit.putBoolean(SettingFragment.SETTING_PINCHANIMG, false);
        }
        edit.apply();
    }
}
