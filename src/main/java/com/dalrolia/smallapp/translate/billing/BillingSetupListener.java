/*
 * Receives the billing setup result for the inventory path: a failure releases the shared helper,
 * while success marks setup complete, so later setup calls query directly, and then queries
 * inventory with the stored context.
 */
package com.dalrolia.smallapp.translate.billing;

import android.content.Context;

import com.dalrolia.util.ErrorInfo;
import com.dalrolia.util.Logger;
import com.dalrolia.util.OnSetupFinishedListener;

class BillingSetupListener implements OnSetupFinishedListener{

	private final Context context;

	BillingSetupListener(Context context){
		this.context = context;
	}

	@Override
	public void onSetupFinished(ErrorInfo result){
		Logger.debug("IAB Setup finished.");
		if (!result.isSuccess()){
			Logger.debug("IAB Setup unsuccessful");
			BillingHelper.dispose();
		}else{
			// IAB is set up; get an inventory of owned items.
			BillingHelper.setupComplete = true;
			BillingHelper.queryInventory(context);
		}

	}

}
