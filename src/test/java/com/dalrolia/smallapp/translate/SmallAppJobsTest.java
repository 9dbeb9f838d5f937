/*
 * Robolectric tests of the small-app window: engine loading, the share path through ProxyActivity,
 * clipboard-driven translation, the engine menu, language spinners, pinning, window states and
 * page handling. Each test starts the service with Hosts.start and plays the page, either through
 * the client's js* bridge methods or through the web view's clients directly. Results are read
 * from the web view shadow's last URL and script, preferences, toasts and the history table.
 * baseColor pulls the base layer out of a background so tints can be compared as ARGB ints.
 */
package com.dalrolia.smallapp.translate;

import static com.dalrolia.smallapp.translate.Hosts.finishPage;
import static com.dalrolia.smallapp.translate.Hosts.idleFor;
import static com.dalrolia.smallapp.translate.Hosts.lastScript;
import static com.dalrolia.smallapp.translate.Hosts.listen;
import static com.dalrolia.smallapp.translate.Hosts.prefs;
import static com.dalrolia.smallapp.translate.Hosts.start;
import static com.dalrolia.smallapp.translate.Hosts.waitFor;
import static com.dalrolia.smallapp.translate.Hosts.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.dalrolia.smallapp.translate.client.TranslateEngine;
import com.dalrolia.smallapp.translate.client.TranslationClient;
import com.dalrolia.smallapp.translate.database.TranslateTable;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;
import com.dalrolia.view.MyWebView;
import com.dalrolia.view.spinner.SpinnerItem;
import com.sony.smallapp.SmallAppWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallAppJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Expects a LayerDrawable with a GradientDrawable layer tagged background_base. Any other
     * background shape fails with a ClassCastException.
     */
    private static int baseColor(android.graphics.drawable.Drawable background) {
        GradientDrawable base = (GradientDrawable) ((LayerDrawable) background).findDrawableByLayerId(R.id.background_base);
        return base.getColor().getDefaultColor();
    }

    /**
     * With no engine stored, the window opens GOOGLE at its auto-to-en URL and binds the client as
     * the SmallApp JavaScript interface. The expected base color keeps the engine color's RGB with
     * alpha 0xBF, which is 191. The minimized thumb, the first view added to the WindowManager,
     * carries the same tint.
     */
    @Test
    public void openLoadsTheEngineWithItsLookAndBridge() {
        TranslateSmallApplication app = start(new Intent());
        WebView web = web(app);
        assertEquals(TranslateEngine.GOOGLE, app.translationClient.getAppModeName());
        assertEquals("https://translate.google.com/m/translate?#auto/en", shadowOf(web).getLastLoadedUrl());
        assertSame(app.translationClient, shadowOf(web).getJavascriptInterface("SmallApp"));
        int google = context.getResources().getColor(R.color.google_app_color);
        assertEquals(google, ((ColorDrawable) app.languageBar.getBackground()).getColor());
        assertEquals(0xBF000000 | (google & 0xFFFFFF), baseColor(app.getWindow().getBackground()));
        assertNotNull(app.changeClientButton.getDrawable());
        assertEquals(context.getString(R.string.pin_up), app.pinButton.getContentDescription());
        View frame = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews().get(0);
        LayerDrawable thumb = (LayerDrawable) ((ImageView) frame.findViewById(R.id.mini_thumb_translate)).getDrawable();
        assertEquals(0xBF000000 | (google & 0xFFFFFF),
                ((GradientDrawable) thumb.findDrawableByLayerId(R.id.client_icon_back)).getColor().getDefaultColor());
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());
    }

    /**
     * The proxy turns ACTION_SEND into a service start and then finishes. The shared text appears
     * as an input assignment in the script run after the page finishes.
     */
    @Test
    public void sharedTextIsPastedTranslatedToastedAndStored() throws Exception {
        List<String> broadcasts = listen("logref");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "good morning");
        assertTrue(Robolectric.buildActivity(ProxyActivity.class, share).setup().get().isFinishing());
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(TranslateSmallApplication.class.getName(), started.getComponent().getClassName());

        TranslateSmallApplication app = start(started);
        finishPage(app);
        assertTrue(lastScript(app).contains("inputarea[0].value = \"good morning\";"));

        // The result is toasted, and logref confirms it was stored. Columns 1 to 4 and 6 hold the
        // source language auto, the target language en, the source text, the result and the
        // engine.
        app.translationClient.jsOnCopyTarget("guten Morgen");
        idleFor(0);
        assertEquals("guten Morgen", ShadowToast.getTextOfLatestToast());
        waitFor(() -> broadcasts.contains("logref"));
        try (Cursor row = TranslateTable.queryAll(context)) {
            assertTrue(row.moveToFirst());
            assertEquals("auto", row.getString(1));
            assertEquals("en", row.getString(2));
            assertEquals("good morning", row.getString(3));
            assertEquals("guten Morgen", row.getString(4));
            assertEquals("GOOGLE", row.getString(6));
        }

        // A second share, sent while the window is minimized, arrives through onStartCommand with
        // start id 2. Its text must replace the first text in the script after the next page
        // finish.
        app.minimize();
        Intent second = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "second text");
        Robolectric.buildActivity(ProxyActivity.class, second).setup();
        app.onStartCommand(shadowOf(context).getNextStartedService(), 0, 2);
        idleFor(100);
        finishPage(app);
        assertTrue(lastScript(app).contains("inputarea[0].value = \"second text\";"));
    }

    /**
     * With auto_paste on, the result Katze lands on the clipboard while the source text stays cat,
     * so the window's own clipboard write is not taken as new input. After 1500 ms, translating
     * must be false.
     */
    @Test
    public void autoPasteCopiesTheResultWithoutTranslatingItAgain() {
        prefs().edit().putBoolean("auto_paste", true).commit();
        TranslateSmallApplication app = start(new Intent());
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        app.translationClient.jsOnCopySource("cat");
        app.translationClient.jsOnCopyTarget("Katze");
        idleFor(0);
        assertEquals("Katze", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("cat", app.translationClient.getLastSourceText());
        idleFor(1500);
        assertFalse(app.translating);
    }

    /**
     * auto_copy is on by default, so a clip set after start goes straight into the page as quoted
     * text. The copy-paste button saves false and sends refautocopy once, after which new clips
     * are ignored.
     */
    @Test
    public void autoCopyTranslatesCopiedTextAndItsButtonTogglesIt() {
        List<String> broadcasts = listen("refautocopy");
        TranslateSmallApplication app = start(new Intent());
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cb.setPrimaryClip(ClipData.newPlainText(null, "thank you"));
        assertEquals("thank you", app.translationClient.getLastSourceText());
        assertTrue(lastScript(app).contains("\"thank you\""));

        app.copyPasteButton.performClick();
        idleFor(0);
        assertFalse(prefs().getBoolean("auto_copy", true));
        assertEquals(1, broadcasts.size());
        cb.setPrimaryClip(ClipData.newPlainText(null, "not this"));
        assertEquals("thank you", app.translationClient.getLastSourceText());
    }

    /**
     * The popup checks the current engine, item 0. Choosing id 1 stores BING, loads Bing's URL,
     * rebinds the client as SmallApp, recolors the language bar and sends one refeng broadcast.
     */
    @Test
    public void headerMenuSwitchesTheEngine() {
        List<String> broadcasts = listen("refeng");
        TranslateSmallApplication app = start(new Intent());
        app.changeClientButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().getItem(0).isChecked());
        popup.getMenu().performIdentifierAction(1, 0);
        idleFor(0);
        assertEquals("BING", prefs().getString("currcl", null));
        assertEquals(TranslateEngine.BING, app.translationClient.getAppModeName());
        assertEquals("https://www.bing.com/translator/", shadowOf(web(app)).getLastLoadedUrl());
        assertSame(app.translationClient, shadowOf(web(app)).getJavascriptInterface("SmallApp"));
        int bing = context.getResources().getColor(R.color.bing_app_color);
        assertEquals(bing, ((ColorDrawable) app.languageBar.getBackground()).getColor());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void pageLanguagesFillTheSpinnersWhichDriveThePage() {
        TranslateSmallApplication app = start(new Intent());
        // Each select's JSON fills its spinner, and the entry marked selected becomes the initial
        // choice: German for the source, English for the target.
        app.translationClient.jsTransferToSpinner("src",
                "[{\"value\":\"auto\",\"text\":\"Detect\",\"selected\":false},{\"value\":\"de\",\"text\":\"German\",\"selected\":true}]");
        app.translationClient.jsTransferToSpinner("tgt",
                "[{\"value\":\"en\",\"text\":\"English\",\"selected\":true},{\"value\":\"de\",\"text\":\"German\",\"selected\":false}]");
        idleFor(0);
        assertEquals("de", ((SpinnerItem) app.sourceLangSpinner.getSelectedItem()).key);
        assertEquals("English", app.targetLangSpinner.getSelectedItem().toString());

        // Position 1 of the target spinner writes de into the page's tl element. src maps to the
        // sl element, and new String("src") makes sure the client compares the name by content,
        // not by reference.
        app.onItemSelected(app.targetLangSpinner, null, 1, 1);
        assertTrue(lastScript(app).contains("getElementsByClassName('tl')[0]"));
        assertTrue(lastScript(app).contains("elem.value = 'de';"));
        app.translationClient.setWebLanguageSelect((MyWebView) web(app), new String("src"), "fr");
        assertTrue(lastScript(app).contains("getElementsByClassName('sl')[0]"));

        app.findViewById(R.id.btn_swap).performClick();
        assertEquals("auto", ((SpinnerItem) app.sourceLangSpinner.getSelectedItem()).key);
        assertEquals("de", ((SpinnerItem) app.targetLangSpinner.getSelectedItem()).key);

        // A long click on swap re-runs the script that asks the page to send its selects back
        // through jsTransferToSpinner.
        app.findViewById(R.id.btn_swap).performLongClick();
        assertTrue(lastScript(app).contains("SmallApp.jsTransferToSpinner(elemtag"));

        // Saved languages go to preferences, under google_src for the source, and into the
        // client's URL as #source/target.
        app.translationClient.jsSaveSourceLanguage("fr");
        app.translationClient.jsSaveTargetLanguage("ja");
        assertEquals("fr", prefs().getString("google_src", null));
        assertEquals("https://translate.google.com/m/translate?#fr/ja", app.translationClient.getURL());
    }

    /**
     * Losing focus while pinned starts a 3000 ms minimize timer, and regaining focus at 2000 ms
     * cancels it. A fresh loss then minimizes exactly at 3000 ms: the window is still normal at
     * 2999 and minimized one ms later.
     */
    @Test
    public void pinnedWindowMinimizesAfterTheDelayUnlessFocusReturns() {
        TranslateSmallApplication app = start(new Intent());
        app.pinButton.performClick();
        assertTrue(prefs().getBoolean("pin_img", false));
        assertEquals(context.getString(R.string.pin_down), app.pinButton.getContentDescription());

        app.onWindowFocusChanged(false);
        idleFor(2000);
        app.onWindowFocusChanged(true);
        idleFor(5000);
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());

        app.onWindowFocusChanged(false);
        idleFor(2999);
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());
        idleFor(1);
        assertEquals(SmallAppWindow.WindowState.MINIMIZED, app.getWindow().getWindowState());

        app.pinButton.performLongClick();
        Intent settings = shadowOf(context).getNextStartedActivity();
        assertEquals(TranslateSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** The host resizes the window, and lets layout and the header fade run. */
    private static void resize(TranslateSmallApplication app, int height) {
        SmallAppWindow.Attributes attributes = app.getWindow().getAttributes();
        attributes.height = height;
        app.getWindow().setAttributes(attributes);
        idleFor(600);
    }

    @Test
    public void windowStatesTintTheWindowAndCompactHeightFadesTheHeader() {
        TranslateSmallApplication app = start(new Intent());
        WebView web = web(app);
        // Back on the web view is consumed and minimizes the window. While minimized, the base
        // drops the engine tint and becomes black at alpha 0xBF.
        assertTrue(app.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(SmallAppWindow.WindowState.MINIMIZED, app.getWindow().getWindowState());
        assertEquals(0xBF000000, baseColor(app.getWindow().getBackground()));

        prefs().edit().putInt("trprt", 128).commit();
        app.getWindow().setWindowState(SmallAppWindow.WindowState.FITTED);
        int google = context.getResources().getColor(R.color.google_app_color);
        // In the fitted state with trprt 128, the alpha is 0x80 over the engine RGB, and the web
        // alpha is 128/255 ≈ 0.502.
        assertEquals(0x80000000 | (google & 0xFFFFFF), baseColor(app.getWindow().getBackground()));
        assertEquals(128 / 255f, web.getAlpha(), 0.001f);

        app.getWindow().setWindowState(SmallAppWindow.WindowState.NORMAL);
        // The lowest flag bit is clear at normal size. It is set once the height drops to 100,
        // with the pin button hidden, and is clear again at 400.
        assertEquals(0, app.getWindow().getAttributes().flags & 1);
        resize(app, 100);
        assertEquals(1, app.getWindow().getAttributes().flags & 1);
        assertEquals(android.view.View.INVISIBLE, app.pinButton.getVisibility());
        resize(app, 400);
        assertEquals(0, app.getWindow().getAttributes().flags & 1);
        assertEquals(android.view.View.VISIBLE, app.pinButton.getVisibility());
    }

    @Test
    public void pageHandlingRefreshErrorTitleAndNavigation() throws Exception {
        TranslateSmallApplication app = start(new Intent());
        WebView web = web(app);
        app.translationClient.jsOnCopySource("hello");
        // Refresh reloads the client's URL and sends the last source text again once the page
        // finishes.
        app.onRefresh();
        assertEquals(app.translationClient.getURL(), shadowOf(web).getLastLoadedUrl());
        finishPage(app);
        assertTrue(lastScript(app).contains("\"hello\""));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Translate");
        assertEquals("Translate", app.getWindow().getTitle());

        // A foreign link is consumed: the web view stays on the client URL, and the link leaves
        // through a chooser wrapping an intent with that URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
        assertEquals(app.translationClient.getURL(), shadowOf(web).getLastLoadedUrl());
        Intent chooser = shadowOf(context).getNextStartedActivity();
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.com/"), link.getData());

        // A load error replaces the page with the bundled error page from assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://translate.google.com/");
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());

        // The whole page URL is percent-encoded (':' %3A, '/' %2F, '?' %3F, '=' %3D). Google
        // places it after sl and tl as u, and Bing after from and to as a.
        URL page = new URL("https://example.com/a?b=c");
        assertEquals("https://translate.google.com/translate?act=url&sl=auto&tl=de&u=https%3A%2F%2Fexample.com%2Fa%3Fb%3Dc",
                app.translationClient.getWebPageTranslateURL(page, "auto", "de"));
        assertEquals("http://www.microsofttranslator.com/bv.aspx?from=en&to=de&a=https%3A%2F%2Fexample.com%2Fa%3Fb%3Dc",
                TranslationClient.getClient(context, TranslateEngine.BING).getWebPageTranslateURL(page, "en", "de"));
    }
}
