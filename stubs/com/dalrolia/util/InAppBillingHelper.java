/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
 * setup succeeds, the inventory owns nothing and every purchase fails. Only a test's own call to
 * setOwned marks a SKU as owned.
 */
package com.dalrolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class InAppBillingHelper {

    private static final Set<String> owned = new HashSet<>();

    /** For tests only. */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public InAppBillingHelper(Context context, String key) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new ErrorInfo(0, "Setup successful."));
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(OnInventoryQueriedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : owned) {
            inventory.addPurchase(new Purchase(sku));
        }
        listener.onInventoryQueried(new ErrorInfo(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(new ErrorInfo(3, "Billing is unavailable: nothing was bought."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
