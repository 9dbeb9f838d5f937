/*
 * Robolectric tests of rules kept by the settings screen, DialogHelper, the history table and
 * LogAdapter. Each rule is checked against shared preferences, dialog buttons or the database
 * itself. The schema test opens translate_db directly, bypassing the app's code, to inspect the
 * table and change the file's version number.
 */
package com.dalrolia.smallapp.translate;

import static com.dalrolia.smallapp.translate.Hosts.idleFor;
import static com.dalrolia.smallapp.translate.Hosts.listen;
import static com.dalrolia.smallapp.translate.Hosts.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.dalrolia.smallapp.translate.adapter.LogAdapter;
import com.dalrolia.smallapp.translate.database.TranslateTable;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;
import com.dalrolia.util.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Six commits yield four of the listened broadcasts. currcl and select_workaround each send
     * CHANGE_CLIENT, trprt sends ADJUST_BG and auto_copy sends CHANGE_AUTO_COPY. ussec, orrw and
     * auto_min_delay send none of these three actions.
     */
    @Test
    public void settingsBroadcastOnlyTheChangesTheWindowActsOnAndOnlyWhileStarted() {
        List<String> sent = listen("com.example.smallapp.translate.CHANGE_CLIENT",
                "com.example.smallapp.translate.ADJUST_BG", "com.example.smallapp.translate.CHANGE_AUTO_COPY");
        ActivityController<TranslateSettingActivity> settings = Robolectric.buildActivity(TranslateSettingActivity.class).setup();
        prefs().edit().putString("currcl", "BING").commit();
        prefs().edit().putBoolean("select_workaround", true).commit();
        prefs().edit().putInt("trprt", 10).commit();
        prefs().edit().putBoolean("auto_copy", false).commit();
        prefs().edit().putBoolean("ussec", false).putBoolean("orrw", true).putInt("auto_min_delay", 5).commit();
        idleFor(0);
        assertEquals(Arrays.asList("com.example.smallapp.translate.CHANGE_CLIENT", "com.example.smallapp.translate.CHANGE_CLIENT",
                "com.example.smallapp.translate.ADJUST_BG", "com.example.smallapp.translate.CHANGE_AUTO_COPY"), sent);

        // Once the activity is paused and stopped, a currcl change sends nothing, so the count
        // stays at 4.
        settings.pause().stop();
        prefs().edit().putString("currcl", "SDL").commit();
        idleFor(0);
        assertEquals(4, sent.size());
    }

    @Test
    public void dialogsShowOnlyTheButtonsGiven() {
        TranslateSettingActivity activity = Robolectric.buildActivity(TranslateSettingActivity.class).setup().get();
        // Passing -1 for the negative and neutral labels leaves those buttons GONE, and this
        // dialog is not cancelable. By contrast, showConfirm adds a negative button and showAlert
        // is cancelable.
        AlertDialog dialog = DialogHelper.showDialog(activity, R.string.clear_log, R.string.are_you_sure, R.drawable.ic_launcher,
                null, null, null, android.R.string.ok, -1, -1);
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        AlertDialog confirm = DialogHelper.showConfirm(activity, R.string.clear_log, R.string.are_you_sure, R.drawable.ic_launcher, null, null);
        assertEquals(View.VISIBLE, confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, confirm.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertTrue(shadowOf(DialogHelper.showAlert(activity, R.string.app_name, R.string.api_not_support,
                R.drawable.ic_launcher, null)).isCancelable());
    }

    @Test
    public void historyTableHasItsSchemaAndSurvivesANewerDatabase() {
        TranslateTable.insertRow(context, "en", "de", "one", "eins", 1000, "GOOGLE");
        SQLiteDatabase raw = context.openOrCreateDatabase("translate_db", 0, null);
        try (Cursor info = raw.rawQuery("PRAGMA table_info(TRANSLATE_RES)", null)) {
            assertEquals(TranslateTable.columns.length, info.getCount());
        }
        // After the stored version is raised to 2, queryAll must still return the one row inserted
        // earlier.
        raw.setVersion(2);
        raw.close();
        try (Cursor rows = TranslateTable.queryAll(context)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void removingAMissingHistoryRowKeepsEverything() {
        TranslateTable.insertRow(context, "en", "de", "one", "eins", 1000, "GOOGLE");
        LogAdapter adapter = new LogAdapter(context);
        adapter.swapCursor(TranslateTable.queryAll(context));
        // Position 1 is past the single row, so removeEntry returns null and deletes nothing.
        // Position 0 returns the removed row's values and leaves the table empty.
        assertNull(adapter.removeEntry(context, 1));
        ContentValues removed = adapter.removeEntry(context, 0);
        assertEquals("eins", removed.getAsString("target"));
        try (Cursor rows = TranslateTable.queryAll(context)) {
            assertEquals(0, rows.getCount());
        }
    }
}
