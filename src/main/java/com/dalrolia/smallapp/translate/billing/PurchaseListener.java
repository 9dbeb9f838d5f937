/*
 * Handles the end of the purchase flow: a failure shows the failure message and releases the
 * shared billing helper, while a successful purchase of the donation SKU stores the donate flag as
 * true, shows the success message and sends the same local broadcast as the inventory path.
 */
package com.dalrolia.smallapp.translate.billing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dalrolia.util.ErrorInfo;
import com.dalrolia.util.Logger;
import com.dalrolia.util.OnPurchaseFinishedListener;
import com.dalrolia.util.Purchase;
import com.dalrolia.util.ToastUtils;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.setting.AppPreferences;

class PurchaseListener implements OnPurchaseFinishedListener{

	private final Activity activity;

	PurchaseListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(ErrorInfo result, Purchase info){
		Logger.debug("Purchase finished: " + result + ", purchase: " + info);
		if (result.isFailure()){
			ToastUtils.show(activity, R.string.donate_fail, Toast.LENGTH_LONG);
			BillingHelper.dispose();
			return;
		}

		Logger.debug("Purchase successful.");
		boolean proExists = false;
		// A successful purchase of any other SKU changes nothing here, and this listener does not
		// release the helper on success; that is left to BillingHelper.afterActivityResult.
		if (info.getSku().equals("com.example.smallapp.translate.donation")){
			Logger.debug("Purchase is Pro. Unlocking All.");
			proExists = true;
			ToastUtils.show(activity, R.string.donate_success, Toast.LENGTH_LONG);
			AppPreferences.getDefaultPrefs(activity.getApplicationContext()).edit().putBoolean("donate", proExists).commit();
			LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("refdon"));
		}

	}

}
