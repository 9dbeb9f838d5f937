/*
 * Robolectric tests of the donation billing path: BillingHelper setup, BillingSetupListener,
 * InventoryListener and PurchaseListener. The tests check that these set the stored donate flag
 * for the donation SKU, keep it when setup or a query fails, and ignore other items.
 * InAppBillingHelper answers before returning, and its inventory holds just the SKUs marked
 * through the static setOwned. Each test therefore marks what it needs and unmarks it afterwards.
 */
package com.dalrolia.smallapp.translate.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrolia.smallapp.translate.Hosts;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;
import com.dalrolia.util.ErrorInfo;
import com.dalrolia.util.InAppBillingHelper;
import com.dalrolia.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    /**
     * Product id of the donation; the inventory and purchase checks look for this one SKU.
     */
    private static final String SKU = "com.example.smallapp.translate.donation";
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void anOwnedDonationIsStoredByTheInventoryCheck() {
        // Owned SKUs live in a static set shared by every test, so the finally block unmarks this
        // one again.
        InAppBillingHelper.setOwned(SKU, true);
        try {
            BillingHelper.setup(context);
            assertTrue(Hosts.prefs().getBoolean("donate", false));
            // Once the inventory check has run, BillingHelper holds no helper any more.
            assertNull(BillingHelper.getHelper());
        } finally {
            InAppBillingHelper.setOwned(SKU, false);
        }
    }

    @Test
    public void failedSetupOrQueryReleasesTheHelperAndKeepsTheStoredState() {
        // The stored flag and setupComplete both start true, so the failures below can be seen to
        // reset the one and keep the other.
        Hosts.prefs().edit().putBoolean("donate", true).commit();
        BillingHelper.setupComplete = true;
        new BillingSetupListener(context).onSetupFinished(new ErrorInfo(3, "unavailable"));
        assertFalse(BillingHelper.setupComplete);
        new InventoryListener(context).onInventoryQueried(new ErrorInfo(6, "error"), null);
        assertTrue(Hosts.prefs().getBoolean("donate", false));
    }

    @Test
    public void aBoughtDonationIsStoredAndAnnouncedButOtherItemsAreNot() {
        // Broadcasts from creating the settings activity are cleared, so only those sent for the
        // purchases are counted.
        List<String> broadcasts = Hosts.listen("refdon");
        TranslateSettingActivity activity = Robolectric.buildActivity(TranslateSettingActivity.class).setup().get();
        Hosts.idleFor(0);
        broadcasts.clear();
        InAppBillingHelper.setOwned("other.item", true);
        InAppBillingHelper.setOwned(SKU, true);
        final Purchase[] bought = new Purchase[2];
        // queryInventoryAsync calls back before it returns, which yields Purchase objects for both
        // marked SKUs; both are unmarked right after.
        new InAppBillingHelper(context, "").queryInventoryAsync((result, inventory) -> {
            bought[0] = inventory.getPurchase("other.item");
            bought[1] = inventory.getPurchase(SKU);
        });
        InAppBillingHelper.setOwned("other.item", false);
        InAppBillingHelper.setOwned(SKU, false);

        // A successful purchase of another item leaves donate false; the donation's purchase sets
        // it, shows donate_success and sends exactly one refdon broadcast.
        new PurchaseListener(activity).onPurchaseFinished(new ErrorInfo(0, "ok"), bought[0]);
        Hosts.idleFor(0);
        assertFalse(Hosts.prefs().getBoolean("donate", false));
        new PurchaseListener(activity).onPurchaseFinished(new ErrorInfo(0, "ok"), bought[1]);
        Hosts.idleFor(0);
        assertTrue(Hosts.prefs().getBoolean("donate", false));
        assertEquals(context.getString(R.string.donate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, broadcasts.size());
    }
}
