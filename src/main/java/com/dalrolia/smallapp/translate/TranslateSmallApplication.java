/*
 * Runs a floating translation window that shows a client-specific translation page in a WebView,
 * with language spinners and header buttons around it. onStart posts switchClient, which reads the
 * engine from preferences, builds a TranslationClient, binds it as the page's SmallApp JavaScript
 * interface and loads its URL. The web clients then hand any pendingText back to pasteAndTranslate
 * once a real page has loaded. Clipboard changes, clicks, popup choices and settings broadcasts
 * funnel into switchClient, updateBackground, refreshAutoCopy or pasteAndTranslate. Shared state
 * lives in preferences ("currcl", "auto_copy", "pin_img", "trprt", "auto_min_delay"), and onStop
 * drops the client and listeners that onStart sets up.
 */
package com.dalrolia.smallapp.translate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalrolia.smallapp.BaseSmallApplication;
import com.dalrolia.smallapp.translate.billing.SmallAppLauncher;
import com.dalrolia.smallapp.translate.client.TranslateEngine;
import com.dalrolia.smallapp.translate.client.TranslationClient;
import com.dalrolia.smallapp.translate.setting.AppPreferences;
import com.dalrolia.smallapp.translate.setting.TranslateSettingActivity;
import com.dalrolia.util.ClipboardHelper;
import com.dalrolia.util.ColorUtils;
import com.dalrolia.util.Logger;
import com.dalrolia.util.ToastUtils;
import com.dalrolia.view.MyWebView;
import com.dalrolia.view.spinner.SpinnerAdapter;
import com.dalrolia.view.spinner.SpinnerItem;
import com.sony.smallapp.SdkInfo;
import com.sony.smallapp.SmallAppWindow;

public class TranslateSmallApplication extends BaseSmallApplication implements ClipboardManager.OnPrimaryClipChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLayoutChangeListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    /**
     * Mirrors the "auto_copy" preference: refreshAutoCopy reloads it from preferences and onStop
     * writes it back.
     */
    private boolean autoCopy;
    /**
     * Current engine wrapper. It is null before the first switchClient and again from onStop until
     * the switchClient posted by the next onStart runs, so callers check it first.
     */
    TranslationClient translationClient;
    ImageButton copyPasteButton;
    ImageButton changeClientButton;
    ImageButton pinButton;
    private ImageButton swapButton;
    Spinner sourceLangSpinner;
    Spinner targetLangSpinner;
    LinearLayout languageBar;
    /**
     * One receiver object handles both the local settings actions and the system screen-off
     * action, and onStop unregisters that same object from both.
     */
    private BroadcastReceiver settingsReceiver = new SettingsBroadcastReceiver(this);
    /**
     * Kept as single instances so cancelTask can remove the earlier post before a new one is
     * scheduled.
     */
    private Runnable headerFadeRunnable = new HeaderFadeRunnable(this);
    private final Runnable autoMinimizeRunnable = new AutoMinimizeRunnable(this);
    /**
     * Mirrors the "pin_img" preference; while true, losing focus starts the auto-minimize
     * countdown in onUnfocused.
     */
    private boolean pinned;
    /**
     * Set in onCreate from the minimized layout; switchClient draws the current client's icon into
     * it.
     */
    private ImageView minimizedThumb = null;
    SwipeRefreshLayout swipeRefresh;
    private MyWebView webView;
    /**
     * While set, clipboard changes do not start a new paste-and-translate.
     */
    boolean translating;
    /**
     * Text to paste once the next non-blank page finishes loading. It is filled from the launch
     * intent or from the old client on a switch or refresh, and RestoreUrlRunnable clears it.
     */
    String pendingText = null;

    /**
     * Recolors the window, page, refresh spinner and language bar with the current client's color,
     * falling back to google_app_color while there is no client. Does nothing when no window is
     * attached.
     */
    public void updateBackground() {
        SmallAppWindow window = this.getWindow();
        if (window != null) {
            // The fitted state has its own drawable. Both drawables must be layer drawables with a
            // background_base gradient layer, or the casts below fail.
            Drawable backgroundResource = this.getResources().getDrawable(
                    window.getWindowState() == SmallAppWindow.WindowState.FITTED ? R.drawable.background_fit
                            : R.drawable.background);
            // Opacity 0-255 read from "trprt", with a default of 0xBF (191).
            int alpha = AppPreferences.getDefaultPrefs(this.getApplicationContext())
                    .getInt("trprt", 0xBF);
            GradientDrawable base = (GradientDrawable) ((LayerDrawable) backgroundResource)
                    .findDrawableByLayerId(R.id.background_base);
            base.setColor(ColorUtils.withAlpha(alpha, this.translationClient != null ? this.translationClient
                    .getAppColor() : getResources().getColor(
                    R.color.google_app_color)));

            // When unfocused, the page takes the same opacity: the default 191 gives 191/255,
            // about 0.75. When focused it is fully opaque.
            this.webView.setAlpha(this.isWindowFocused() ? 1f : alpha / 255f);

            this.swipeRefresh.setColorSchemeColors(this.translationClient != null ? this.translationClient
                    .getAppColor() : getResources().getColor(
                    R.color.google_app_color));

            this.webView.setBackgroundColor(this.translationClient != null ? this.translationClient
                    .getAppColor() : getResources().getColor(
                    R.color.google_app_color));

            this.languageBar.setBackgroundColor(this.translationClient != null ? this.translationClient
                    .getAppColor() : getResources().getColor(
                    R.color.google_app_color));

            // Set last, after its base layer has been tinted.
            window.setBackgroundDrawable(backgroundResource);
        }
    }

    /**
     * The icon and content description both follow pinned; the description is what onLongClick
     * shows as a toast.
     */
    private synchronized void updatePinIcon() {
        pinButton.setImageDrawable(getResources().getDrawable(
                pinned ? R.drawable.ic_pin_up : R.drawable.ic_pin_down));
        pinButton
                .setContentDescription(getResources().getString(
                        pinned ? R.string.pin_down : R.string.pin_up));
    }

    @Override
    public boolean isMinimized() {
        // Reports false when no window is attached.
        SmallAppWindow window = getWindow();
        return window != null
                && window.getWindowState() == SmallAppWindow.WindowState.MINIMIZED;
    }

    /**
     * No-op once onDestroy has nulled the WebView. The current load is stopped before the new one
     * starts.
     */
    void loadUrl(String url) {
        if (webView != null) {
            webView.stopLoading();
            // The spinner shows for every URL except about:blank, which switchClient loads to
            // clear the page.
            this.swipeRefresh.setRefreshing(!"about:blank".equals(url));
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackKeyPressed(View view) {
        // Back minimizes instead of closing, and returning true consumes the key.
        minimize();
        return true;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences pref = AppPreferences.getDefaultPrefs(getApplicationContext());
        // Swap exchanges the two spinner selections. It does nothing unless both selections are
        // SpinnerItems and both adapters are set, and switchClient empties them to null.
        if (v == this.swapButton) {
            Object srcItem = this.sourceLangSpinner.getSelectedItem();
            Object tgtItem = this.targetLangSpinner.getSelectedItem();
            if (srcItem instanceof SpinnerItem && tgtItem instanceof SpinnerItem) {
                SpinnerAdapter src = (SpinnerAdapter) this.sourceLangSpinner.getAdapter();
                SpinnerAdapter tgt = (SpinnerAdapter) this.targetLangSpinner.getAdapter();
                if (src != null && tgt != null) {
                    int srcc = src.getCount();
                    int tgtc = tgt.getCount();
                    // Lists of different lengths cannot share positions, so each side is searched
                    // by key. For example, with 3 source and 2 target entries, the source moves to
                    // the entry keyed like the old target and the target moves to the old source
                    // key. A key with no match leaves that spinner where it was.
                    if (srcc != tgtc) {
                        Logger.log("Search Swap");
                        for (int i = 0; i < srcc; i++) {
                            if (src.getItem(i).key.equals(
                                    ((SpinnerItem) tgtItem).key)) {
                                this.sourceLangSpinner.setSelection(i);
                                // setSelection changes the shown item; performItemClick also
                                // dispatches an item click for position i.
                                this.sourceLangSpinner.performItemClick(
                                        this.sourceLangSpinner.getChildAt(i), i,
                                        i);
                                break;
                            }
                        }
                        for (int i = 0; i < tgtc; i++) {
                            if (tgt.getItem(i).key.equals(
                                    ((SpinnerItem) srcItem).key)) {
                                this.targetLangSpinner.setSelection(i);
                                this.targetLangSpinner.performItemClick(
                                        this.targetLangSpinner.getChildAt(i), i,
                                        i);
                                break;
                            }
                        }
                    } else {
                        // Equal counts are treated as the same order, so positions are exchanged
                        // directly: source at 2 and target at 5 become source 5 and target 2.
                        Logger.log("Quick Swap");
                        int src_sel = this.sourceLangSpinner.getSelectedItemPosition();
                        int tgt_sel = this.targetLangSpinner.getSelectedItemPosition();
                        this.sourceLangSpinner.setSelection(tgt_sel);
                        this.sourceLangSpinner.performItemClick(
                                this.sourceLangSpinner.getChildAt(tgt_sel),
                                tgt_sel, tgt_sel);
                        this.targetLangSpinner.setSelection(src_sel);
                        this.targetLangSpinner.performItemClick(
                                this.targetLangSpinner.getChildAt(src_sel),
                                src_sel, src_sel);
                    }
                }
            }
        } else if (v == pinButton) {
            // Toggles pinning and saves it asynchronously with apply. The new value takes effect
            // at the next onUnfocused.
            pinned = !pinned;
            pref.edit().putBoolean("pin_img", pinned).apply();
            this.updatePinIcon();
        } else if (v == this.copyPasteButton) {
            this.autoCopy = !this.autoCopy;
            // commit is synchronous, so refreshAutoCopy, which rereads the preference, sees the
            // new value. The button update and the "refautocopy" local broadcast happen only when
            // the write succeeds.
            if (pref.edit().putBoolean("auto_copy", this.autoCopy).commit()) {
                this.refreshAutoCopy(true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                        new Intent("refautocopy"));
            }
        } else if (v == this.changeClientButton) {
            // Builds a checkable menu of the engines in available_client, labelled from
            // available_client_label. Each item's id is its array index, which onMenuItemClick
            // uses to pick the engine.
            PopupMenu popup = new PopupMenu(this, this.changeClientButton);
            Menu menu = popup.getMenu();
            String[] clients = getResources().getStringArray(
                    R.array.available_client);
            String[] labels = getResources().getStringArray(
                    R.array.available_client_label);
            for (int i = 0; i < clients.length; i++) {
                MenuItem item = menu.add(0, i, i, labels[i]);
                item.setEnabled(true);
                item.setCheckable(true);
                // Checks the entry matching the current client's mode name; no entry is checked
                // while there is no client.
                item.setChecked(this.translationClient != null
                        && this.translationClient.getAppModeName().equals(
                        TranslateEngine.valueOf(clients[i])));
            }
            popup.setOnMenuItemClickListener(this);
            popup.setOnDismissListener(this);
            popup.show();
            // Cleared again in onMenuItemClick, or in onDismiss when no item is chosen.
            this.setFocusSuppressed(true);
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setTag(this.getPackageName());
        Logger.log("onStart");
        setContentView(R.layout.layout_main);
        // Must run before any AppPreferences.getDefaultPrefs call below.
        AppPreferences.initDefaults(getApplicationContext());
        // Applies minimum size from dimensions, keeps the window from resizing or panning when the
        // soft keyboard opens, and registers this app for window focus changes.
        SmallAppWindow window = getWindow();
        if (window != null) {
            SmallAppWindow.Attributes attributes = window.getAttributes();
            attributes.minWidth = getResources().getDimensionPixelSize(
                    R.dimen.minimal_app_width);
            attributes.minHeight = getResources().getDimensionPixelSize(
                    R.dimen.minimal_app_height);
            attributes.flags |= 4;
            window.setAttributes(attributes);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setOnWindowFocusChangeListener(this);
        }

        // swipe_refresh wraps the WebView; pulling it down calls onRefresh.
        this.swipeRefresh = (SwipeRefreshLayout) this
                .findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setOnRefreshListener(this);

        this.languageBar = (LinearLayout) this.findViewById(R.id.language_bar);

        this.sourceLangSpinner = (Spinner) this.findViewById(R.id.source_lang);
        this.targetLangSpinner = (Spinner) this.findViewById(R.id.target_lang);
        this.swapButton = (ImageButton) this.findViewById(R.id.btn_swap);

        // Both spinners and the swap button report to this object; long-pressing swap calls the
        // client's refreshSelectForWorkaround.
        this.sourceLangSpinner.setOnItemSelectedListener(this);
        this.targetLangSpinner.setOnItemSelectedListener(this);
        this.swapButton.setOnClickListener(this);
        this.swapButton.setOnLongClickListener(this);

        this.webView = (MyWebView) this.findViewById(R.id.translateWebView);
        // onDestroy pauses WebView timers process-wide, so they are resumed here for this page.
        this.webView.resumeTimers();
        this.webView.addOnLayoutChangeListener(this);
        // Page events go to the two web clients, which drive the refresh spinner, the title, the
        // error page and the pending-text restore.
        webView.setWebViewClient(new TranslateWebViewClient(this));
        webView.setWebChromeClient(new TranslateWebChromeClient(this));
        this.enableKeyListening(webView);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for the SmallApp interface added in switchClient to be reachable
        // from the page.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setAppCachePath(getCacheDir().toString());
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setDatabasePath has no effect from KITKAT on, so it is only set on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            settings.setDatabasePath(getFilesDir().toString() + "/database");

        LayoutInflater inflater = LayoutInflater.from(this);
        if (inflater != null) {
            // The header and minimized views are built only when an inflater is available;
            // otherwise the header buttons and minimizedThumb stay null.
            View headerView = inflater.inflate(R.layout.base_header_layout,
                    new LinearLayout(this), false);
            if (window != null)
                window.setHeaderView(headerView);
            this.pinButton = (ImageButton) headerView
                    .findViewById(R.id.btn_pin);
            this.pinButton.setOnClickListener(this);
            this.pinButton.setOnLongClickListener(this);
            this.copyPasteButton = (ImageButton) headerView
                    .findViewById(R.id.btn_copypaste);
            this.copyPasteButton.setOnClickListener(this);
            this.copyPasteButton.setOnLongClickListener(this);
            this.changeClientButton = (ImageButton) headerView
                    .findViewById(R.id.btn_changeclient);
            this.changeClientButton.setOnClickListener(this);
            this.changeClientButton.setOnLongClickListener(this);
            // pinned is restored before the icon is drawn, so the icon matches the saved state.
            this.pinned = AppPreferences.getDefaultPrefs(this.getApplicationContext())
                    .getBoolean("pin_img", false);
            this.updatePinIcon();

            View minimizedView = inflater.inflate(R.layout.minimized_layout,
                    new RelativeLayout(this), false);
            this.minimizedThumb = (ImageView) minimizedView
                    .findViewById(R.id.mini_thumb_translate);
            // minimizedThumb is kept so switchClient can repaint it for each client.
            this.setMinimizedView(minimizedView);
        }

        // Must run after header setup because it sets copyPasteButton's image.
        this.refreshAutoCopy(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled before teardown so later calls such as loadUrl and onRefresh see
        // null and skip the WebView. The view is then detached from swipe_refresh, its timers
        // paused process-wide, and destroyed.
        if (webView != null) {
            WebView webViewVar = webView;
            webView = null;
            swipeRefresh.removeView(webViewVar);
            webViewVar.pauseTimers();
            webViewVar.destroy();
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Pushes the chosen language key into the page's own source or target selector through the
        // client. Ignored while there is no client.
        if (parent == this.sourceLangSpinner || parent == this.targetLangSpinner) {
            SpinnerAdapter adapter = (SpinnerAdapter) parent.getAdapter();
            SpinnerItem item = adapter.getItem(position);
            if (this.translationClient != null)
                this.translationClient.setWebLanguageSelect(this.webView,
                        parent == this.sourceLangSpinner ? "src" : "tgt", item.key);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Cancelling before reposting means a burst of layout changes, for example while resizing,
        // fades the header once, 200 ms after the last change. Translucency updates at once and is
        // on only when the height is not compact.
        this.cancelTask(this.headerFadeRunnable);
        if (this.getWindow() != null) {
            this.setWindowTranslucent(!this.isCompactHeight());
            this.scheduleOnMain(this.headerFadeRunnable, 200);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every long-pressed control first shows its content description as a toast. Pin then also
        // opens the settings screen, and swap asks the client to refresh its select workaround.
        // Returning true consumes the press, so no click follows.
        ToastUtils.show(this.getApplicationContext(), v.getContentDescription(), Toast.LENGTH_SHORT);
        if (v == this.pinButton) {
            Intent intent = new Intent(this.getApplicationContext(),
                    TranslateSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else if (v == this.swapButton) {
            if (this.translationClient != null)
                this.translationClient.refreshSelectForWorkaround(this.webView);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The engine name is committed synchronously to "currcl" before switchClient, which reads
        // that key. Ids outside available_client are ignored, but focus suppression is lifted
        // either way.
        SharedPreferences pref = AppPreferences.getDefaultPrefs(getApplicationContext());
        String[] clients = getResources().getStringArray(R.array.available_client);
        int idx = item.getItemId();
        if (idx >= 0 && idx < clients.length) {
            String client = clients[idx];
            pref.edit().putString("currcl", client).commit();
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("refeng"));
            this.switchClient();
            this.updateBackground();
        }
        this.setFocusSuppressed(false);
        return true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        this.setFocusSuppressed(false);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onPrimaryClipChanged() {
        Logger.log("CB: Copy Back is " + this.translating);
        // With auto copy on, each new clipboard text is translated unless translating is set;
        // pasteAndTranslate drops a null clipboard text.
        if (autoCopy && !this.translating) {
            this.pasteAndTranslate(ClipboardHelper.getText(this));
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the client page and keeps the last source text in pendingText,
        // so TranslateWebViewClient pastes it back once the reload finishes.
        if (this.webView != null && this.translationClient != null) {
            this.pendingText = this.translationClient.getLastSourceText();
            this.loadUrl(this.translationClient.getURL());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // switchClient runs 100 ms later on the main thread. With no client yet, it leaves the
        // pendingText set below untouched, so the launch text reaches the first page.
        this.scheduleOnMain(new RefreshClientRunnable(this), 100);

        // Launch text is only read on small-app API levels above 1.
        if (SdkInfo.VERSION.API_LEVEL > 1) {
            Intent i = this.getIntent();
            if (i != null) {
                this.pendingText = SmallAppLauncher.extractText(i);
            }
        }

        ClipboardManager cb = (ClipboardManager) this
                .getSystemService(CLIPBOARD_SERVICE);
        cb.addPrimaryClipChangedListener(this);

        // Settings actions arrive through LocalBroadcastManager, while screen off is a system
        // broadcast and needs the context receiver. The same receiver serves both.
        IntentFilter settingsFilter = new IntentFilter("com.example.smallapp.translate.ADJUST_BG");
        settingsFilter.addAction("com.example.smallapp.translate.CHANGE_CLIENT");
        settingsFilter.addAction("com.example.smallapp.translate.CHANGE_AUTO_COPY");
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(this.settingsReceiver, screenOffFilter);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(
                this.settingsReceiver, settingsFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop");
        // Dropping the client makes the next switchClient start fresh: it skips the about:blank
        // step and keeps any pendingText.
        if (translationClient != null) translationClient.clearSeeker();
        translationClient = null;
        if (webView != null) {
            // Clears cache and history, then pauses the page while the app is stopped.
            webView.clearCache(false);
            webView.clearHistory();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) webView.freeMemory();
            webView.onPause();
        }
        // Persists the in-memory toggle, which refreshAutoCopy reads back.
        AppPreferences.getDefaultPrefs(this.getApplicationContext()).edit()
                .putBoolean("auto_copy", this.autoCopy).apply();
        ClipboardManager cb = (ClipboardManager) this
                .getSystemService(CLIPBOARD_SERVICE);
        cb.removePrimaryClipChangedListener(this);

        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(this.settingsReceiver);
        this.unregisterReceiver(this.settingsReceiver);
    }

    @Override
    public void onUnfocused() {
        super.onUnfocused();
        // Cancelling first means repeated focus losses leave only one countdown. A pinned window
        // then minimizes after "auto_min_delay" seconds unless onFocused cancels it.
        this.cancelTask(this.autoMinimizeRunnable);
        this.updateBackground();
        if (this.pinned) {
            // The setting is in seconds: the default 3 gives 3000 ms.
            int delayMillis = AppPreferences.getDefaultPrefs(this.getApplicationContext()).getInt("auto_min_delay", 3) * 1000;
            Logger.log("Lose Focus and Auto is On, Starting Auto Minimize after " + delayMillis);
            this.scheduleOnMain(this.autoMinimizeRunnable, delayMillis);
        }
    }

    @Override
    public void onFocused() {
        super.onFocused();
        // Regaining focus stops the countdown and restores full page opacity without waiting for
        // updateBackground.
        this.cancelTask(this.autoMinimizeRunnable);
        this.webView.setAlpha(1f);
    }

    @Override
    public void onFittedChanged(boolean fitted) {
        super.onFittedChanged(fitted);
        // Fitted and normal states use different background drawables, so the background is
        // rebuilt.
        this.updateBackground();
    }

    @Override
    public void onMinimized() {
        super.onMinimized();
        // Passes the "trprt" opacity, default 191, to ColorUtils.alphaBackground instead of using
        // the client color.
        this.applyBackgroundColor(ColorUtils.alphaBackground(AppPreferences.getDefaultPrefs(
                        this.getApplicationContext())
                        .getInt("trprt", 0xBF), true)
        );
    }

    @Override
    public void onRestored() {
        super.onRestored();
        // Restoring replaces the minimized background with the client colors.
        this.updateBackground();
    }

    final void switchClient() {
        // The engine comes from "currcl", defaulting to AppPreferences.defaultClient; valueOf
        // throws for a stored name that is not a TranslateEngine constant.
        TranslateEngine engine = TranslateEngine.valueOf(AppPreferences.getDefaultPrefs(this.getApplicationContext()).getString("currcl", AppPreferences.defaultClient));
        // The old client's last source text is saved to pendingText and the page blanked.
        // TranslateWebViewClient ignores about:blank, so the text is pasted only into the new
        // client's page.
        if (this.translationClient != null) {
            this.translationClient.clearSeeker();
            this.pendingText = this.translationClient.getLastSourceText();
            this.loadUrl("about:blank");
        }
        // With null adapters, the swap button does nothing until the spinners are filled again.
        this.sourceLangSpinner.setAdapter(null);
        this.targetLangSpinner.setAdapter(null);
        this.translationClient = TranslationClient.getClient(this, engine);
        if (this.webView != null) {
            // The SmallApp interface is removed and re-added so page scripts reach the new client
            // rather than the old one.
            this.webView.removeJavascriptInterface("SmallApp");
            if (this.translationClient != null) {
                this.loadUrl(this.translationClient.getURL());
                this.webView.addJavascriptInterface(this.translationClient,
                        "SmallApp");
            }
        }
        // Result and workaround callbacks are rebound to this app for each new client.
        this.translationClient.setOnTranslationListener(new TranslationResultHandler(this));
        this.translationClient.setOnWorkaroundListener(new WorkaroundHandler(this));
        this.changeClientButton.setImageDrawable(this.translationClient
                .getAppIcon());
        // The minimized thumbnail layers the client icon over a background tinted with the client
        // color at alpha 191.
        LayerDrawable thumbnail = (LayerDrawable) this.getResources().getDrawable(
                R.drawable.minlogo);
        thumbnail.setDrawableByLayerId(R.id.client_icon,
                this.translationClient.getAppIcon());
        ((GradientDrawable) thumbnail.findDrawableByLayerId(R.id.client_icon_back))
                .setColor(ColorUtils.withAlpha(191, this.translationClient.getAppColor()));
        this.minimizedThumb.setImageDrawable(thumbnail);
    }

    /**
     * Rewrites the attributes only when hasAttributeFlag and translucent are both true, clearing
     * bit 0 (-2 keeps every bit but bit 0), or both false, setting bit 0. The other two
     * combinations leave the window unchanged.
     */
    public void setWindowTranslucent(boolean translucent) {
        Logger.log("Trans: " + translucent);
        SmallAppWindow window = this.getWindow();
        if (window == null) {
            return;
        } else {
            SmallAppWindow.Attributes attrs = window.getAttributes();
            boolean noLimit = this.hasAttributeFlag();
            if (noLimit && translucent) {
                attrs.flags &= -2;
                window.setAttributes(attrs);
                Logger.log("Trans Do: " + translucent);
            } else if (!noLimit && !translucent) {
                attrs.flags |= 1;
                window.setAttributes(attrs);
                Logger.log("Trans Da: " + translucent);
            }

        }
    }

    void pasteAndTranslate(String s) {
        // Needs a client and non-null text. The client pastes the text into the page, then tries
        // to copy the output text.
        if (this.translationClient != null && s != null) {
            // Each client escapes the text for its own script.
            Logger.log("CLEANUP: " + s);
            this.translationClient.pasteSourceTextAndTranslate(this.webView, s);
            this.translationClient.tryCopyOutputText(this.webView);
        }
    }

    final void refreshAutoCopy(boolean changed) {
        Logger.log("Jalan Auto Copy");
        // Preferences are the source of truth: the field is reread from "auto_copy", default true,
        // and the button image follows it.
        this.autoCopy = AppPreferences.getDefaultPrefs(this.getApplicationContext())
                .getBoolean("auto_copy", true);
        this.copyPasteButton
                .setImageResource(this.autoCopy ? R.drawable.ic_autorenew
                        : R.drawable.ic_autorenew_no);
    }

}
