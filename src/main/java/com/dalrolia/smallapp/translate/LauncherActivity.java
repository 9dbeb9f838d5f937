/*
 * Entry activity with no layout. On creation it initializes default preferences. On each start it
 * sets up billing, opens the translation settings screen and finishes itself, so only the settings
 * screen remains.
 */
package com.dalrolia.smallapp.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolia.smallapp.translate.billing.BillingHelper;
import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppPreferences.initDefaults(getApplicationContext());
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        BillingHelper.setup(getApplicationContext());
        
        Intent startIntent = new Intent(getApplicationContext(), TranslateSettingActivity.class);
        startActivity(startIntent);
        // Finishing removes this activity from the back stack, so back from the settings screen
        // does not return here.
        finish();
    }
}
