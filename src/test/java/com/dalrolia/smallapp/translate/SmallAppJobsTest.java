package com.dalrolia.smallapp.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalrolia.smallapp.translate.client.TranslateEngine;
import com.sony.smallapp.SmallAppWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmallAppJobsTest {

    static TranslateSmallApplication start(Intent intent) {
        TranslateSmallApplication app = Robolectric.buildService(TranslateSmallApplication.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return app;
    }

    @Test
    public void openLoadsTheDefaultEngine() {
        TranslateSmallApplication app = start(new Intent());
        assertEquals(TranslateEngine.GOOGLE, app.translationClient.getAppModeName());
        WebView web = (WebView) app.findViewById(R.id.translateWebView);
        assertEquals("https://translate.google.com/m/translate?#auto/en", shadowOf(web).getLastLoadedUrl());
        assertNotNull(app.getWindow().getBackground());
        assertEquals(SmallAppWindow.WindowState.NORMAL, app.getWindow().getWindowState());
    }
}
