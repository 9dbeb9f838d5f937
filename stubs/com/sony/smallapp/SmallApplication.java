/*
 * Stand-in for the small-app host framework, which no registry serves: not the real SDK. A small
 * app is a Service with a floating window. A start runs onStart() with the start intent kept for
 * getIntent(); a start of an app that is already started runs onStop() first, so a running app is
 * restarted with the new intent. Destroying a started app runs onStop() before the rest of
 * onDestroy().
 */
package com.sony.smallapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

public abstract class SmallApplication extends Service {

    private SmallAppWindow window;
    private Intent intent;
    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        window = new SmallAppWindow(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        if (started) {
            onStop();
        }
        started = true;
        onStart();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (started) {
            started = false;
            onStop();
        }
        window.close();
        super.onDestroy();
    }

    public SmallAppWindow getWindow() {
        return window;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setContentView(int layout) {
        window.setContentView(LayoutInflater.from(this).inflate(layout, window.content, false));
    }

    public View findViewById(int id) {
        return window.content.findViewById(id);
    }

    public void setMinimizedView(int layout) {
        setMinimizedView(LayoutInflater.from(this).inflate(layout, null));
    }

    public void setMinimizedView(View view) {
        window.setMinimizedView(view);
    }

    public void setTitle(CharSequence title) {
        window.title = title;
    }
}
