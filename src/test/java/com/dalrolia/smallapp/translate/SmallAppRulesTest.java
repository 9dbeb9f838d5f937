/*
 * Robolectric tests that drive TranslateSmallApplication through the Hosts helpers. start builds
 * the app from an intent, and lastScript gives the script text that the checks compare. Each test
 * feeds JavaScript callbacks, clicks, focus changes or settings straight into the app. It then
 * checks the scripts sent to the page, the spinner selections, the window state, the toasts or the
 * window's base background layer.
 */
package com.dalrolia.smallapp.translate;

import static com.dalrolia.smallapp.translate.Hosts.idleFor;
import static com.dalrolia.smallapp.translate.Hosts.lastScript;
import static com.dalrolia.smallapp.translate.Hosts.prefs;
import static com.dalrolia.smallapp.translate.Hosts.start;
import static com.dalrolia.smallapp.translate.Hosts.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;

import com.dalrolia.smallapp.translate.billing.SmallAppLauncher;
import com.dalrolia.view.spinner.SpinnerItem;
import com.sony.smallapp.SdkInfo;
import com.sony.smallapp.SmallAppWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallAppRulesTest {

    /**
     * Returns the layer with id background_base from the window's LayerDrawable background, which
     * is the part whose corner radius and colour the tests read; a background of another type
     * fails with ClassCastException.
     */
    private static GradientDrawable base(SmallAppWindow window) {
        return (GradientDrawable) ((LayerDrawable) window.getBackground()).findDrawableByLayerId(R.id.background_base);
    }

    @Test
    public void pastedTextIsEscapedOnceForThePageAndKeptAsIs() {
        // The text holds an apostrophe, quotes, a newline and a closing script tag, each of which
        // must be rewritten before it can sit inside a JavaScript string literal.
        String text = "it's \"x\"\nnext </script>";
        TranslateSmallApplication app = start(new Intent());
        app.pasteAndTranslate(text);
        // In the page script the apostrophe and quotes gain a backslash, the newline becomes a
        // space, and the angle brackets become Unicode escapes, while the client keeps the text
        // unchanged.
        assertTrue(lastScript(app).contains("inputarea[0].value = \"it\\'s \\\"x\\\" next \\u003C/script\\u003E\";"));
        assertEquals(text, app.translationClient.getLastSourceText());

        // Choosing BING in the currcl setting and calling switchClient sends later pastes to a
        // page that fills inputdiv rather than inputarea[0].
        prefs().edit().putString("currcl", "BING").commit();
        app.switchClient();
        app.pasteAndTranslate("a\"b\\c\r\nd");
        // Traced: a"b\c CR LF d reaches the page as a\"b\\c\r d, with the quote and backslash
        // escaped, CR written as the two characters \r and LF replaced by a space.
        assertTrue(lastScript(app).contains("inputdiv.value = \"a\\\"b\\\\c\\r d\";"));
        assertEquals("a\"b\\c\r\nd", app.translationClient.getLastSourceText());
    }

    @Test
    public void resultSearchStopsAfterElevenRepeatsOfTheLastResult() {
        TranslateSmallApplication app = start(new Intent());
        app.pasteAndTranslate("cat");
        // Katze is reported once before the same word is pasted again, so the reports below repeat
        // an earlier result.
        app.translationClient.jsOnCopyTarget("Katze");
        app.pasteAndTranslate("cat");
        // After 1500 ms the second paste has led to a script that looks up the element of class
        // translation.
        idleFor(1500);
        assertTrue(lastScript(app).contains("getElementsByClassName('translation')"));
        for (int i = 0; i < 10; i++) {
            app.translationClient.jsOnCopyTarget("Katze");
        }
        // marker is run as a script of its own, so lastScript shows whether a further lookup
        // script was sent after it.
        web(app).evaluateJavascript("marker", null);
        idleFor(500);
        // Ten repeats of Katze have not stopped the lookup: within 500 ms it is sent again after
        // the marker.
        assertTrue(lastScript(app).contains("getElementsByClassName('translation')"));
        // One more report, here null, ends it: nothing follows the marker for 2000 ms, and exactly
        // one toast has been shown in this test.
        app.translationClient.jsOnCopyTarget(null);
        web(app).evaluateJavascript("marker", null);
        idleFor(2000);
        assertEquals("marker", lastScript(app));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sharedContentIsTakenFromDataThenStreamThenText() {
        // The intent carries all three sources at once, and each step below removes the one just
        // returned to expose the next, in the order data, EXTRA_STREAM, EXTRA_TEXT, then null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/"))
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://b/1")).putExtra(Intent.EXTRA_TEXT, "c");
        assertEquals("https://a.example/", SmallAppLauncher.extractText(intent));
        intent.setData(null);
        assertEquals("content://b/1", SmallAppLauncher.extractText(intent));
        intent.removeExtra(Intent.EXTRA_STREAM);
        assertEquals("c", SmallAppLauncher.extractText(intent));
        intent.removeExtra(Intent.EXTRA_TEXT);
        assertNull(SmallAppLauncher.extractText(intent));

        // Setting up ProxyActivity with a viewed link leads to a started service intent; fed to
        // start, that intent leaves the link as the app's pendingText.
        Robolectric.buildActivity(ProxyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/"))).setup();
        TranslateSmallApplication app = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("https://a.example/", app.pendingText);

        // An ACTION_SEND with no data and no extras gives a start whose pendingText is null.
        Robolectric.buildActivity(ProxyActivity.class, new Intent(Intent.ACTION_SEND)).setup();
        assertNull(start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).pendingText);
    }

    @Test
    public void languageListsKeepTheGoodElementsAndSwapByKey() {
        TranslateSmallApplication app = start(new Intent());
        // Of these four entries only fr and en reach the spinner, because the auto entry and the
        // de entry without text or selected are left out; the entry marked selected becomes the
        // selection.
        app.translationClient.jsTransferToSpinner("src", "[{\"value\":\"auto\",\"text\":\"Detect\",\"selected\":false},"
                + "{\"value\":\"fr\",\"text\":\"French\",\"selected\":true},{\"value\":\"de\"},"
                + "{\"value\":\"en\",\"text\":\"English\",\"selected\":false}]");
        idleFor(0);
        assertEquals(2, app.sourceLangSpinner.getAdapter().getCount());
        assertEquals("fr", ((SpinnerItem) app.sourceLangSpinner.getSelectedItem()).key);

        // The new lists select de as source and en as target, so the swap button must give source
        // en and target de.
        app.translationClient.jsTransferToSpinner("src", "[{\"value\":\"auto\",\"text\":\"Detect\",\"selected\":false},"
                + "{\"value\":\"en\",\"text\":\"English\",\"selected\":false},{\"value\":\"de\",\"text\":\"German\",\"selected\":true}]");
        app.translationClient.jsTransferToSpinner("tgt", "[{\"value\":\"en\",\"text\":\"English\",\"selected\":true},"
                + "{\"value\":\"de\",\"text\":\"German\",\"selected\":false}]");
        idleFor(0);
        app.findViewById(R.id.btn_swap).performClick();
        assertEquals("en", ((SpinnerItem) app.sourceLangSpinner.getSelectedItem()).key);
        assertEquals("de", ((SpinnerItem) app.targetLangSpinner.getSelectedItem()).key);
    }

    @Test
    public void openMenuKeepsAPinnedWindowUpUntilFocusReturns() {
        TranslateSmallApplication app = start(new Intent());
        // The window is pinned and the change-client menu is opened before focus is lost.
        app.pinButton.performClick();
        app.changeClientButton.performClick();
        app.onWindowFocusChanged(false);
        // While the menu is open, 5000 ms without focus still leaves the window NORMAL.
        idleFor(5000);
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());
        // Regaining focus ends that hold, so a later loss of focus minimizes the window within
        // 3000 ms.
        app.onWindowFocusChanged(true);
        app.onWindowFocusChanged(false);
        idleFor(3000);
        assertEquals(SmallAppWindow.WindowState.MINIMIZED, app.getWindow().getWindowState());

        app.restoreWindowState();
        app.changeClientButton.performClick();
        // Dismissing the menu ends the hold as well, with no focus change in between.
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        app.onWindowFocusChanged(false);
        idleFor(3000);
        assertEquals(SmallAppWindow.WindowState.MINIMIZED, app.getWindow().getWindowState());
    }

    @Test
    public void resultRestoresAMinimizedWindowInsteadOfAToast() {
        prefs().edit().putBoolean("orrw", true).commit();
        TranslateSmallApplication app = start(new Intent());
        // A FITTED window has square corners on the base layer; a result that arrives while the
        // window is minimized, with orrw on, brings it back to NORMAL with rounded corners and
        // shows no toast.
        app.getWindow().setWindowState(SmallAppWindow.WindowState.FITTED);
        assertEquals(0f, base(app.getWindow()).getCornerRadius(), 0f);
        app.minimize();
        app.translationClient.jsOnCopyTarget("Hund");
        idleFor(0);
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(base(app.getWindow()).getCornerRadius() > 0f);
    }

    @Test
    public void aboveSmallAppLevelTwoTheMinimizedWindowIsNotTinted() {
        // API_LEVEL is static and shared by every test, so the finally block puts it back to 2,
        // its declared value.
        SdkInfo.VERSION.API_LEVEL = 3;
        try {
            TranslateSmallApplication app = start(new Intent());
            app.minimize();
            // The base colour keeps the app colour's red, green and blue and takes alpha 0xBF; an
            // app colour of 0xFF336699, for example, gives 0xBF336699.
            assertEquals(0xBF000000 | (app.translationClient.getAppColor() & 0xFFFFFF),
                    base(app.getWindow()).getColor().getDefaultColor());
        } finally {
            SdkInfo.VERSION.API_LEVEL = 2;
        }
    }
}
