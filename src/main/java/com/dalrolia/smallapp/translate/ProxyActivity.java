/*
 * Forwards incoming share and view intents to the small app through SmallAppLauncher. On start it
 * checks the small-app SDK API level. Below level 2 it shows an alert instead of launching, and
 * onConfirmed closes the activity. Otherwise handleIntent forwards the intent and the activity
 * finishes whatever the action was.
 */
package com.dalrolia.smallapp.translate;

import android.app.Activity;
import android.content.Intent;

import com.dalrolia.util.DialogHelper;
import com.dalrolia.smallapp.translate.billing.SmallAppLauncher;
import com.sony.smallapp.SdkInfo;

public class ProxyActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        
        if (SdkInfo.VERSION.API_LEVEL < 2) {
            DialogHelper.showAlert(this, 
                    R.string.app_name,
                    R.string.api_not_support,
                    R.drawable.ic_launcher, 
                    new ProxyActivityDialogListener(this));            
        } else {
            handleIntent();
        }
        
        
    }
    
    final void handleIntent() {
        Intent intentProxy = getIntent();
        
        String action = intentProxy.getAction();
        // A null action is mapped to the empty string because switching on a null String throws
        // NullPointerException; the empty string falls to default.
        switch (action == null ? "" : action) {
            case Intent.ACTION_SEND: {
                SmallAppLauncher.launch(getApplicationContext(), intentProxy);
                break;
            }
            
            case Intent.ACTION_VIEW: {
                SmallAppLauncher.launch(getApplicationContext(), intentProxy);
                break;
            }
            
            default: {
                break;
            }
        }
        
        // Reached for every action, including unknown ones, so the activity never stays open.
        finish();
    }

    // The alert's button closes the activity.
    final void onConfirmed() {
        finish();
    }
}
