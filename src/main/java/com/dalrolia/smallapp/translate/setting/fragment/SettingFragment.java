/*
 * Builds the main settings screen from setting_pref and turns clicks and changes into actions.
 * Clicks on the version and maker rows open market: links, the donate row starts billing, and the
 * history row swaps in LogFragment on the back stack. A changed preference is rebroadcast locally
 * as an action string, except the reverse setting, which enables or disables LauncherActivity
 * directly. While started, the fragment listens for preference changes and for the engine, donate
 * and auto-copy refresh broadcasts, which SettingFragmentReceiver applies back to the matching
 * rows.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dalrolia.smallapp.translate.LauncherActivity;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.billing.BillingHelper;
import com.dalrolia.smallapp.translate.setting.AppPreferences;

public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Preference keys that must match setting_pref. onCreate calls methods on the donate, maker,
     * version and history rows it looks up, so those keys need to exist there.
     */
    public static final String SETTING_ENGINE = "currcl";
    public static final String SETTING_REVERSE = "iol";
    public static final String SETTING_COPY = "auto_copy";
    public static final String SETTING_DONATE = "donate";
    public static final String SETTING_TRANS = "trprt";
    public static final String SETTING_PINCHANIMG = "pin_img";
    public static final String SETTING_WORKAROUND = "select_workaround";
    /**
     * Local broadcast actions. refdon refreshes the donate state here and in the activity, refeng
     * and refautocopy re-read stored values into this screen, and logref reloads LogFragment.
     */
    public static final String INTENT_REFRESH_DONATE = "refdon";
    public static final String INTENT_REFRESH_ENGINE = "refeng";
    public static final String INTENT_REFRESH_AUTO_COPY = "refautocopy";
    public static final String INTENT_REFRESH_LOG = "logref";
    /**
     * Key of the history row, whose click opens LogFragment.
     */
    public static final String PREF_HISTORY = "hist";
    private final static String SETTING_VERSION = "version";
    private final static String SETTING_MAKER = "maker";
    /**
     * Registered in onStart and unregistered in onStop.
     */
    private final BroadcastReceiver receiver = new SettingFragmentReceiver(this);

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Sending refdon right after inflating lets TranslateSettingActivity set donate_shortcut's
        // visibility now that the item exists.
        inflater.inflate(R.menu.shortcut, menu);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .sendBroadcast(new Intent(INTENT_REFRESH_DONATE));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Must come before the findPreference calls, which look up the rows this adds.
        addPreferencesFromResource(R.xml.setting_pref);
        findPreference(SETTING_DONATE).setOnPreferenceClickListener(this);
        findPreference(SETTING_MAKER).setOnPreferenceClickListener(this);
        findPreference(SETTING_VERSION).setOnPreferenceClickListener(this);
        findPreference(PREF_HISTORY).setOnPreferenceClickListener(this);
        showVersionName();
        // Also run from the activity's onStart and whenever refdon arrives.
        refreshDonateState();
    }

    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The last two animations play when the back stack is popped back to this screen.
        transaction.setCustomAnimations(R.animator.fade_fragment_in, R.animator.fade_fragment_out,
                R.animator.fade_fragment_pop_in, R.animator.fade_fragment_pop_out);
        // Added under STACK so back returns here; TranslateSettingActivity.onBackPressed pops
        // while more than one entry exists.
        transaction.replace(R.id.base_content, fragment, tag).addToBackStack("STACK").commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.donate_shortcut:
                // The donate shortcut and the donate row start the same billing flow.
                BillingHelper.setupFromActivity(getActivity());
                break;
            case R.id.rating_shortcut:
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                startActivity(goToMarket);
                break;
        }
        // Returns true for every item, unknown ones included, so no item reaches another handler.
        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final Activity activity = getActivity();
        // A detached fragment ignores the click but still reports it as handled.
        if (activity != null) {
            switch (preference.getKey()) {
                case SETTING_VERSION:
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                    startActivity(rateIntent);
                    break;
                case SETTING_MAKER:
                    Intent searchIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=pub:exampledev+(Example+Studio)"));
                    startActivity(searchIntent);
                    break;
                case SETTING_DONATE:
                    BillingHelper.setupFromActivity(activity);
                    break;
                case PREF_HISTORY:
                    // Tagged LOG; it replaces this fragment in base_content.
                    replaceFragment(new LogFragment(), "LOG");
                    break;
                default:
            }
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Each key picks an action string. A key with no case leaves the builder empty, so
            // nothing is sent.
            StringBuilder intentToSend = new StringBuilder();
            switch (key) {
                case SETTING_COPY:
                    intentToSend.append("com.example.smallapp.translate.CHANGE_AUTO_COPY");
                    break;
                case SETTING_ENGINE:
                    intentToSend.append("com.example.smallapp.translate.CHANGE_CLIENT");
                    break;
                case SETTING_REVERSE:
                    // Show or hide the launcher entry
                    PackageManager pm = activity.getApplicationContext().getPackageManager();
                    ComponentName componentName = new ComponentName(activity.getApplicationContext(), LauncherActivity.class);
                    // A missing value counts as true and restores the component's default state;
                    // false disables it without killing the app. No broadcast is sent for this
                    // key.
                    if (sharedPreferences.getBoolean(key, true)) {
                        pm.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                                PackageManager.DONT_KILL_APP);
                    } else {
                        pm.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                    break;
                case SETTING_TRANS:
                    intentToSend.append("com.example.smallapp.translate.ADJUST_BG");
                    break;
                case SETTING_WORKAROUND:
                    // Shares the engine key's action string.
                    intentToSend.append("com.example.smallapp.translate.CHANGE_CLIENT");
                    break;
                default:
            }

            // A length of 0 means the key mapped to no action, as with SETTING_REVERSE or an
            // unlisted key.
            if (intentToSend.length() > 0) {
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                        .sendBroadcast(new Intent(intentToSend.toString()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening runs only between onStart and onStop, so changes made while stopped are not
        // rebroadcast.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        Activity act = getActivity();
        if (act != null) {
            // Three actions are registered here; logref belongs to LogFragment.
            IntentFilter filter = new IntentFilter(INTENT_REFRESH_ENGINE);
            filter.addAction(INTENT_REFRESH_DONATE);
            filter.addAction(INTENT_REFRESH_AUTO_COPY);
            LocalBroadcastManager.getInstance(act.getApplicationContext()).registerReceiver(receiver, filter);
        }
        // Resets the title to app_name, for example when coming back from LogFragment, whose
        // onStart set see_log.
        if (getActivity() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
            } else {
                getActivity().setTitle(R.string.app_name);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        Activity act = getActivity();
        if (act != null) {
            LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(receiver);
        }

    }

    /**
     * Once the donate flag is true, the donate row is disabled and shows the locked summary; with
     * no flag it stays enabled with the normal summary. The null checks cover a detached fragment
     * and a screen without the row.
     */
    public void refreshDonateState() {
        Activity activity = getActivity();
        if (activity != null) {
            Preference donate = findPreference(SETTING_DONATE);
            SharedPreferences preferences = AppPreferences.getDefaultPrefs(activity.getApplicationContext());
            boolean donated = preferences.getBoolean(SETTING_DONATE, false);
            if (donate != null) {
                donate.setEnabled(!donated);
                donate.setSummary(donated ? R.string.donate_summary_locked : R.string.donate_summary);
            }
        }
    }

    /**
     * Puts the installed package's versionName into the version row's summary. On
     * NameNotFoundException the trace is printed and the summary is left unchanged.
     */
    private void showVersionName() {
        Activity act = getActivity();
        if (act != null) {
            Context context = act.getApplicationContext();
            String versionName;
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                getPreferenceScreen().findPreference(SETTING_VERSION).setSummary(versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
