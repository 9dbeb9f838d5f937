package com.dalrolia.smallapp.translate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the small-app host and the web page for the tests. */
public final class Hosts {

    /** Starts the small app as the host does, and lets its 100 ms client set-up run. */
    public static TranslateSmallApplication start(Intent intent) {
        TranslateSmallApplication app = Robolectric.buildService(TranslateSmallApplication.class, intent)
                .create().startCommand(0, 1).get();
        idleFor(100);
        return app;
    }

    public static WebView web(TranslateSmallApplication app) {
        return (WebView) app.findViewById(R.id.translateWebView);
    }

    public static String lastScript(TranslateSmallApplication app) {
        return shadowOf(web(app)).getLastEvaluatedJavascript();
    }

    /** The page finished loading whatever the app last asked for. */
    public static void finishPage(TranslateSmallApplication app) {
        WebView web = web(app);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idleFor(100);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for background work (AsyncTask, loaders) and the main-thread steps that follow. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Records the local broadcasts of the given actions. */
    public static List<String> listen(String... actions) {
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }
}
