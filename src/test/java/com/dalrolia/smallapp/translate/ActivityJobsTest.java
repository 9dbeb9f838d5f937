/*
 * Robolectric tests of the launcher, settings screen, history list, donation flow and share proxy,
 * built on the shared Hosts helpers. Each test creates real activities or the small-app service
 * and pumps the main looper with idleFor or waitFor so posted and background work completes. It
 * then asserts on preferences, started intents, local broadcasts, views and the web view's last
 * script. The static helpers openSettings, settings and click are how every settings test reaches
 * the fragment stored under the tag SETFRAG.
 */
package com.dalrolia.smallapp.translate;

import static com.dalrolia.smallapp.translate.Hosts.idleFor;
import static com.dalrolia.smallapp.translate.Hosts.lastScript;
import static com.dalrolia.smallapp.translate.Hosts.listen;
import static com.dalrolia.smallapp.translate.Hosts.prefs;
import static com.dalrolia.smallapp.translate.Hosts.start;
import static com.dalrolia.smallapp.translate.Hosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrolia.smallapp.translate.client.TranslateEngine;
import com.dalrolia.smallapp.translate.database.TranslateTable;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;
import com.dalrolia.smallapp.translate.setting.fragment.SettingFragment;
import com.sony.smallapp.SdkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Idles the looper once after full set-up so tasks posted while the activity started have run
     * before a test reads the fragment.
     */
    static TranslateSettingActivity openSettings() {
        TranslateSettingActivity activity = Robolectric.buildActivity(TranslateSettingActivity.class).setup().get();
        idleFor(0);
        return activity;
    }

    /**
     * findFragmentByTag returns null for an unknown tag, so the tag must match the one the
     * activity uses.
     */
    static SettingFragment settings(TranslateSettingActivity activity) {
        return (SettingFragment) activity.getFragmentManager().findFragmentByTag("SETFRAG");
    }

    /**
     * Calls the click listener directly instead of a UI click, so a preference with no listener
     * fails with a NullPointerException. Idling afterwards lets started activities and toasts be
     * recorded.
     */
    static void click(SettingFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idleFor(0);
    }

    /**
     * Each call consumes the next started activity from the shadow's queue, so successive calls
     * return intents in start order.
     */
    private String nextViewedUri() {
        return shadowOf(context).getNextStartedActivity().getDataString();
    }

    /**
     * donate is stored as true first so the test can see the launcher reset it. refdon is
     * registered before launch so its single broadcast is caught.
     */
    @Test
    public void launcherFillsDefaultsChecksTheInventoryAndOpensSettings() {
        List<String> broadcasts = listen("refdon");
        prefs().edit().putBoolean("donate", true).commit();
        assertTrue(Robolectric.buildActivity(LauncherActivity.class).setup().get().isFinishing());
        idleFor(0);
        assertEquals("GOOGLE", prefs().getString("currcl", null));
        assertEquals(191, prefs().getInt("trprt", 0));
        assertEquals(3, prefs().getInt("auto_min_delay", 0));
        assertFalse(prefs().getBoolean("donate", true));
        assertEquals(1, broadcasts.size());
        assertEquals(TranslateSettingActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsHoldEveryPreferenceAndOpenTheStoreAndTheSmallApp() {
        TranslateSettingActivity activity = openSettings();
        SettingFragment fragment = settings(activity);
        for (String key : new String[]{"currcl", "auto_copy", "ussec", "select_workaround", "auto_paste", "orrw",
                "trprt", "auto_min_delay", "iol", "donate", "version", "maker", "hist"}) {
            // The key is passed as the assertion message, so a failure names the missing
            // preference.
            assertTrue(key, fragment.findPreference(key) != null);
        }
        assertEquals("1.0", fragment.findPreference("version").getSummary());

        // Each click starts exactly one activity, which nextViewedUri then consumes, so clicks and
        // reads must stay paired in this order.
        click(fragment, "version");
        assertEquals("market://details?id=com.dalrolia.smallapp.translate", nextViewedUri());
        click(fragment, "maker");
        assertTrue(nextViewedUri().startsWith("market://search?q=pub:"));
        shadowOf(activity).clickMenuItem(R.id.rating_shortcut);
        assertEquals("market://details?id=com.dalrolia.smallapp.translate", nextViewedUri());

        PackageManager pm = context.getPackageManager();
        ComponentName launcher = new ComponentName(context, LauncherActivity.class);
        ((CheckBoxPreference) fragment.findPreference("iol")).setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        ((CheckBoxPreference) fragment.findPreference("iol")).setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(launcher));

        activity.findViewById(R.id.float_button).performClick();
        assertEquals(TranslateSmallApplication.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The service is started before the settings open, so each change must reach a window that
     * already exists: an engine switch reloads the page, trprt sets the web alpha and auto_copy
     * stops clipboard capture.
     */
    @Test
    public void settingsReachTheRunningWindow() {
        TranslateSmallApplication app = start(new Intent());
        SettingFragment fragment = settings(openSettings());

        ((ListPreference) fragment.findPreference("currcl")).setValue("SDL");
        idleFor(0);
        assertEquals(TranslateEngine.SDL, app.translationClient.getAppModeName());
        assertEquals("https://m.freetranslation.com/?web=true", shadowOf(Hosts.web(app)).getLastLoadedUrl());

        prefs().edit().putInt("trprt", 64).commit();
        idleFor(0);
        // 64 / 255 ≈ 0.251, so trprt 0..255 maps linearly onto the web view's alpha.
        assertEquals(64 / 255f, Hosts.web(app).getAlpha(), 0.001f);

        ((CheckBoxPreference) fragment.findPreference("auto_copy")).setChecked(false);
        idleFor(0);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "merci"));
        assertNull(app.translationClient.getLastSourceText());

        app.pasteAndTranslate("bonjour");
        String pasted = lastScript(app);
        // Screen-off arrives as a system broadcast. Three seconds later the last evaluated script
        // must still be the paste's own, so no further script ran after it.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(3000);
        assertEquals(pasted, lastScript(app));
    }

    /**
     * Drags across the row's vertical middle. The drag goes down at x=10, then fifteen moves in
     * 20-pixel steps to x=300, 10 ms apart, then up. The 1000 ms idle lets the swipe and its
     * removal finish.
     */
    private static void swipe(RecyclerView list, View row) {
        int y = row.getTop() + row.getHeight() / 2;
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= 300; x += 20) {
            t += 10;
            list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 300, y, 0));
        idleFor(1000);
    }

    /**
     * Rows are inserted with times 1000, 3000 and 2000, so a newest-first list shows the BING row
     * (3000) on top and SDL's "two" second.
     */
    @Test
    public void historyListsNewestFirstDeletesWithUndoAndClears() throws Exception {
        TranslateTable.insertRow(context, "en", "de", "one", "eins", 1000, "GOOGLE");
        TranslateTable.insertRow(context, "en", "fr", "three", "trois", 3000, "BING");
        TranslateTable.insertRow(context, "eng", "fra", "two", "deux", 2000, "SDL");
        TranslateSettingActivity activity = openSettings();
        click(settings(activity), "hist");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() == 3);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.card_title);
        assertEquals("BING(en -> fr)", title.getText().toString());
        assertEquals("two", ((TextView) list.getChildAt(1).findViewById(R.id.source_text)).getText().toString());

        // Swiping removes the top row, and the snackbar action restores it, bringing the count
        // back to 3.
        swipe(list, list.getChildAt(0));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // A translation in a freshly started window must send logref, and the open list must pick
        // up the new row by itself, reaching 4.
        List<String> broadcasts = listen("logref");
        start(new Intent()).translationClient.jsOnCopyTarget("neu");
        waitFor(() -> broadcasts.size() == 1 && list.getAdapter().getItemCount() == 4);

        // Clear all asks for confirmation first. Only the positive button empties the table, after
        // which the empty-state view becomes visible.
        shadowOf(activity).clickMenuItem(R.id.clear_all);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View noData = activity.findViewById(R.id.no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    /**
     * The donation attempt is expected to fail here, showing donate_fail and leaving both the
     * preference and the toolbar shortcut usable. A stored donate=true, read by a newly opened
     * settings activity, locks the preference and hides the shortcut.
     */
    @Test
    public void donateRunsUnpaidAndAStoredDonationLocksIt() {
        TranslateSettingActivity activity = openSettings();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.base_toolbar);
        click(settings(activity), "donate");
        assertEquals(context.getString(R.string.donate_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(settings(activity).findPreference("donate").isEnabled());
        assertTrue(toolbar.getMenu().findItem(R.id.donate_shortcut).isVisible());
        shadowOf(activity).clickMenuItem(R.id.donate_shortcut);
        // Two toasts are shown: one from the preference click and one from the shortcut.
        assertEquals(2, ShadowToast.shownToastCount());

        prefs().edit().putBoolean("donate", true).commit();
        TranslateSettingActivity donated = openSettings();
        Preference donate = settings(donated).findPreference("donate");
        assertFalse(donate.isEnabled());
        assertEquals(context.getString(R.string.donate_summary_locked), donate.getSummary());
        Toolbar donatedBar = (Toolbar) donated.findViewById(R.id.base_toolbar);
        assertFalse(donatedBar.getMenu().findItem(R.id.donate_shortcut).isVisible());
    }

    /**
     * Lowers the small-app API level to 1 so the proxy starts no service and shows
     * api_not_support. The proxy finishes only after the alert's positive button is pressed. The
     * finally block restores 2, because the field is static and would otherwise affect later
     * tests.
     */
    @Test
    public void proxyOnAnOldSmallAppLevelAlertsAndCloses() {
        SdkInfo.VERSION.API_LEVEL = 1;
        try {
            Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hi");
            ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, share).setup().get();
            assertNull(shadowOf(context).getNextStartedService());
            assertFalse(proxy.isFinishing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(context.getString(R.string.api_not_support), shadowOf(alert).getMessage());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(0);
            assertTrue(proxy.isFinishing());
        } finally {
            SdkInfo.VERSION.API_LEVEL = 2;
        }
    }
}
