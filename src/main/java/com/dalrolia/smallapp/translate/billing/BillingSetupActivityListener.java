/*
 * Receives the billing setup result for the purchase path: a failure releases the shared helper,
 * while success marks setup complete and launches the purchase flow with the activity given at
 * construction.
 */
package com.dalrolia.smallapp.translate.billing;

import android.app.Activity;

import com.dalrolia.util.ErrorInfo;
import com.dalrolia.util.Logger;
import com.dalrolia.util.OnSetupFinishedListener;

class BillingSetupActivityListener implements OnSetupFinishedListener{

	private final Activity activity;

	BillingSetupActivityListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(ErrorInfo result){
		Logger.debug("IAB Setup finished.");
		if (!result.isSuccess()){
			Logger.debug("IAB Setup unsuccessful");
			BillingHelper.dispose();
		}else{
			// IAB is set up; start the purchase.
			BillingHelper.setupComplete = true;
			BillingHelper.startPurchase(activity);
		}

	}

}
