/*
 * Hosts the settings screens. On first creation it puts SettingFragment into base_content, and it
 * wires a floating button that launches the small app. It keeps the toolbar's donate shortcut in
 * step with the stored donate flag. While started, it listens through DonateReceiver for the local
 * donate-refresh broadcast and asks SettingFragment to refresh its donate row. Activity results go
 * to the billing helper first, and BillingHelper.afterActivityResult runs after every result on
 * both paths.
 */
package com.dalrolia.smallapp.translate.setting;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.billing.BillingHelper;
import com.dalrolia.smallapp.translate.billing.SmallAppLauncher;
import com.dalrolia.smallapp.translate.setting.fragment.SettingFragment;
import com.dalrolia.util.InAppBillingHelper;
import com.dalrolia.util.Logger;

public class TranslateSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private FloatingActionButton floatingButton;
    /**
     * Built once per activity instance and registered only between onStart and onStop.
     */
    private final BroadcastReceiver donateReceiver = new DonateReceiver(this);

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        InAppBillingHelper iabHelper = BillingHelper.getHelper();
        // With no billing helper, the framework gets the result directly, but afterActivityResult
        // is still called before returning.
        if (iabHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
            BillingHelper.afterActivityResult();
            return;
        }
        // A true return means the billing helper took the result, so the framework handler is
        // skipped.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.log("onActivityResult handled by IABUtil.");
        }
        BillingHelper.afterActivityResult();
    }

    @Override
    public void onBackPressed() {
        // The first SettingFragment is itself on the back stack, so a count of 1 means only it is
        // showing; popping it would empty base_content, so super finishes the activity instead.
        // With LogFragment on top the count is 2, and back returns to the settings.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == floatingButton) {
            SmallAppLauncher.launch(getApplicationContext(),null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);

        // Only on a fresh start. After recreation the fragment manager restores SETFRAG itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            SettingFragment fragment = new SettingFragment();
            // The SETFRAG tag is how onStart finds this fragment again.
            getFragmentManager().beginTransaction().replace(R.id.base_content, fragment, "SETFRAG")
                    .addToBackStack("STACK").commit();
        }
        floatingButton = (FloatingActionButton) findViewById(R.id.float_button);
        floatingButton.setOnClickListener(this);
        toolbar = (Toolbar) this.findViewById(R.id.base_toolbar);
        // Must run after setContentView so base_toolbar exists; updateDonateShortcut later reads
        // this toolbar's menu.
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so donate broadcasts reach updateDonateShortcut
        // only while the activity is started.
        IntentFilter intentFilter = new IntentFilter(SettingFragment.INTENT_REFRESH_DONATE);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(donateReceiver,
                intentFilter);
        SettingFragment fragment = (SettingFragment) getFragmentManager().findFragmentByTag("SETFRAG");
        // The tag lookup can come back empty, so the refresh is skipped then.
        if (fragment != null) {
            fragment.refreshDonateState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(donateReceiver);
    }

    final void updateDonateShortcut() {
        SharedPreferences preferences = AppPreferences.getDefaultPrefs(getApplicationContext());
        // The key "donate" equals SettingFragment.SETTING_DONATE. A missing flag counts as not
        // donated, which keeps the shortcut visible.
        boolean donated = preferences.getBoolean("donate", false);
        MenuItem shortcutItem = toolbar.getMenu().findItem(R.id.donate_shortcut);
        // donate_shortcut exists only after SettingFragment inflates its shortcut menu; before
        // that, findItem finds nothing and there is nothing to hide.
        if (shortcutItem != null) {
            shortcutItem.setVisible(!donated);
        }
    }
}
