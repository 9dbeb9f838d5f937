/*
 * Handles the result of the inventory query started by BillingHelper. It records in the default
 * preferences whether the donation item is owned, announces the change with a local broadcast, and
 * releases the shared billing helper whether the query succeeded or failed.
 */
package com.dalrolia.smallapp.translate.billing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrolia.util.ErrorInfo;
import com.dalrolia.util.Inventory;
import com.dalrolia.util.Logger;
import com.dalrolia.util.OnInventoryQueriedListener;
import com.dalrolia.util.Purchase;
import com.dalrolia.smallapp.translate.setting.AppPreferences;

class InventoryListener implements OnInventoryQueriedListener{

	private final Context context;

	InventoryListener(Context context){
		this.context = context;
	}

	@Override
	public void onInventoryQueried(ErrorInfo result, Inventory inventory){
		Logger.debug("Query Inventory finished.");
		// Is it a failure?
		if (result.isFailure()){
			Logger.debug("Query inventory was unsuccessful. Message: " + result.getMessage());
			BillingHelper.dispose();
			return;
		}

		Logger.debug("Query inventory was successful.");
		Purchase proInv = inventory.getPurchase("com.example.smallapp.translate.donation");
		// A null purchase means the item is not owned, so the stored flag is written as false on
		// each successful query, not only set when owned.
		boolean proExists = proInv != null;
		Logger.debug("LICENSE: User is " + (proExists ? "Pro" : "Free"));

		AppPreferences.getDefaultPrefs(context).edit().putBoolean("donate", proExists).apply();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refdon"));
		BillingHelper.dispose();
	}

}
