/*
 * Holds one shared in-app billing helper and drives a setup round through it: setup leads to an
 * inventory query, and setupFromActivity leads to a purchase flow. The helper and the
 * setupComplete flag are static state shared with the listener classes in this package. Those
 * listeners set the flag when setup succeeds and call dispose when a round ends or fails.
 * queryInventory and startPurchase dereference iabHelper, so they must only run after setup has
 * created it.
 */
package com.dalrolia.smallapp.translate.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dalrolia.util.InAppBillingHelper;
import com.dalrolia.util.Logger;
import com.dalrolia.util.ResourceUtils;
import com.dalrolia.util.ToastUtils;
import com.dalrolia.smallapp.translate.R;

import java.io.IOException;

public class BillingHelper {

	private static InAppBillingHelper iabHelper;

	/**
	 * Set to true only by the setup listeners and reset by dispose, so a repeated setup call
	 * reuses the helper directly only after setup has succeeded.
	 */
	static boolean setupComplete = false;

	public static InAppBillingHelper getHelper(){
		return iabHelper;
	}

	public static void dispose(){
		try{
			if (iabHelper != null){
				iabHelper.dispose();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		iabHelper = null;
		setupComplete = false;
	}

	public static void setup(Context context){
		String playKey = null;
		try{
			playKey = ResourceUtils.readRawText(context, R.raw.playkey);
		}catch(IOException e){
			ToastUtils.show(context, "Invalid App Key!", Toast.LENGTH_LONG);
			dispose();
			return;
		}
		// A second call while the first setup is still pending finds the helper non-null and the
		// flag false, so it does nothing and leaves the pending listener to continue.
		if(iabHelper == null){
			iabHelper = new InAppBillingHelper(context, playKey);
			iabHelper.startSetup(new BillingSetupListener(context));
		}else{
			if(setupComplete){
				queryInventory(context);
			}
		}
	}

	public static void setupFromActivity(final Activity context){
		String playKey = null;
		try{
			playKey = ResourceUtils.readRawText(context, R.raw.playkey);
		}catch(IOException e){
			ToastUtils.show(context, "Invalid App Key!", Toast.LENGTH_LONG);
			dispose();
			return;
		}
		if(iabHelper == null){
			iabHelper = new InAppBillingHelper(context, playKey);
			iabHelper.startSetup(new BillingSetupActivityListener(context));
		}else{
			if(setupComplete){
				startPurchase(context);
			}
		}
	}

	/**
	 * The purchase round is over after each activity result, so the helper is released.
	 */
	public static void afterActivityResult(){
		dispose();
	}

	static void queryInventory(Context context){
		iabHelper.flagEndAsync();
		Logger.debug("Setup successful. Querying inventory.");
		iabHelper.queryInventoryAsync(new InventoryListener(context));
	}

	static void startPurchase(final Activity context){
		iabHelper.flagEndAsync();
		iabHelper.launchPurchaseFlow(context, "com.example.smallapp.translate.donation", 10001, new PurchaseListener(context));
	}

}
