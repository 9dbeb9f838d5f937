/*
 * Base class for small floating-window apps. It turns window focus changes, window state changes
 * and back-key releases into empty hooks that subclasses override, such as onFocused, onMinimized,
 * onRestored and onBackKeyPressed. It also runs a low-priority worker thread and offers helpers
 * that post tasks to the main thread. onCreate must run before the posting helpers, because it
 * creates the main handler and registers this object as the window's listener. windowState and
 * focusSuppressed are shared between the callbacks and restoreWindowState. The minimized view's
 * ancestor is captured once and later recolored by applyBackgroundColor.
 */
package com.dalrolia.smallapp;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.dalrolia.util.Logger;
import com.dalrolia.BgResourceIds;
import com.dalrolia.ViewIds;
import com.sony.smallapp.SdkInfo;
import com.sony.smallapp.SmallAppWindow;
import com.sony.smallapp.SmallApplication;

import java.util.Locale;

public abstract class BaseSmallApplication extends SmallApplication implements View.OnKeyListener, SmallAppWindow.OnWindowFocusChangeListener, SmallAppWindow.OnWindowStateChangeListener {

    /**
     * Background looper thread, started in onCreate and quit and nulled in onDestroy;
     * workerHandler posts onto it.
     */
    private HandlerThread workerThread;
    private Handler workerHandler = null;
    /**
     * Last state passed to onWindowStateChanged, and null until the first change; it is used to
     * detect a restore from MINIMIZED and by restoreWindowState.
     */
    private SmallAppWindow.WindowState windowState;
    /**
     * While true, focus losses are ignored; it is set through setFocusSuppressed and cleared when
     * focus returns.
     */
    private boolean focusSuppressed = false;
    private boolean windowFocused;
    /**
     * Display name of the last seen locale, compared in onSmallAppConfigurationChanged.
     */
    private String displayLocale = null;
    /**
     * Ancestor of the minimized view from the first successful lookup; recolored by
     * applyBackgroundColor.
     */
    private View minimizedView = null;
    private Handler mainHandler = null;

    public void enableKeyListening(View ... args) {
        // A null or empty argument list is a no-op.
        if (args == null || args.length <= 0) {
            return;
        }
        for (int i = 0; args != null && i < args.length; i++) {
            View view = args[i];
            // Each view must be focusable, also in touch mode, to receive the key events routed to
            // onKey.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(this);
        }
    }

    public boolean isWindowFocused() {
        return windowFocused;
    }

    public boolean isMinimized() {
        SmallAppWindow window = getWindow();
        // Returns false when there is no window.
        return (window != null &&
                window.getWindowState() == SmallAppWindow.WindowState.MINIMIZED);
    }

    public boolean isCompactHeight() {
        SmallAppWindow win = getWindow();
        boolean compact = false;

        if (win != null) {
            SmallAppWindow.Attributes attr = win.getAttributes();
            // The threshold is four icon sizes: with a 48 px icon, heights up to 192 px count as
            // compact, so 180 is compact and 200 is not.
            int best_view_size_compact = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            int current_view_height;
            // For a FITTED window the display height is measured instead of the window's attribute
            // height.
            if (win.getWindowState() == SmallAppWindow.WindowState.FITTED) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                current_view_height = displayMetrics.heightPixels;

            } else {
                current_view_height = attr.height;
            }
            // compact when the height is at most four launcher icons
            if (current_view_height <= best_view_size_compact * 4) {
                compact = true;
            }
        }
        return compact;
    }

    public boolean hasAttributeFlag() {
        SmallAppWindow window = getWindow();
        // True when there is no window or when bit 0 of the window's attribute flags is set.
        return (window == null || (window.getAttributes().flags & 1) == 1);
    }

    public void minimize() {
        SmallAppWindow window = getWindow();
        // Does nothing when there is no window.
        if (window!= null) {
            window.setWindowState(SmallAppWindow.WindowState.MINIMIZED);
        }
    }

    /**
     * Hook called from onKey on a back-key release; returning true consumes the event, and the
     * default consumes nothing.
     */
    public boolean onBackKeyPressed(View view) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Recorded so that onSmallAppConfigurationChanged can tell whether the locale changed.
        displayLocale = Locale.getDefault().getDisplayName();
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("RemoteThread");
        // The thread starts at minimum Java priority, and the PriorityTask posted below runs on it
        // to also set the process-level background priority.
        workerThread.setPriority(Thread.MIN_PRIORITY);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(new PriorityTask(this));
        SmallAppWindow window = getWindow();
        // Listeners are registered only when a window exists; without one, the focus and state
        // hooks are never called.
        if (window != null) {
            window.setOnWindowFocusChangeListener(this);
            window.setOnWindowStateChangeListener(this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            // quitSafely, from API 18, lets messages that are already due run before the looper
            // stops; older releases use quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
            workerThread = null;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the release is handled, so a back press reaches the hook once; the down
                // event returns false and is not consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handled = onBackKeyPressed(view);
                }
                break;
            default:
        }
        return handled;
    }

    public boolean onSmallAppConfigurationChanged(Configuration newConfig) {
        boolean handled = false;
        String newLocale = newConfig.locale.getDisplayName();
        // Returns false when the locale display name changed, after storing the new name, and true
        // when it is unchanged.
        if (!newLocale.equals(displayLocale)) {
            Logger.log("Locale has been changed to: " + newLocale);
            displayLocale = newLocale;
            handled = false;
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUnfocused() {

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("SMAPP: onWindowFocusChanged " + hasFocus);
        windowFocused = hasFocus;

        // while suppressed, only a regained focus is reported and it ends the suppression
        if (!focusSuppressed) {
            if (hasFocus) {
                onFocused();
            } else if (!isMinimized()) {
                onUnfocused();
            }

        } else {
            if (hasFocus) {
                focusSuppressed = false;
                onFocused();
            }
        }
    }

    public void onFocused() {

    }

    public void onFittedChanged(boolean fitted) {

    }

    public void onMinimized() {

    }

    public void onRestored() {

    }

    public void onWindowStateChanged(SmallAppWindow.WindowState state) {
        // Transitions: to MINIMIZED calls onMinimized; MINIMIZED to FITTED calls onRestored then
        // onFittedChanged(true); MINIMIZED to NORMAL calls only onRestored; NORMAL to FITTED calls
        // onFittedChanged(true); FITTED to NORMAL calls onFittedChanged(false).
        if (state == SmallAppWindow.WindowState.MINIMIZED) {
            onMinimized();
        } else {
            if (windowState == SmallAppWindow.WindowState.MINIMIZED) {
                onRestored();
                if (state == SmallAppWindow.WindowState.FITTED) {
                    onFittedChanged(true);
                }
            } else if (state == SmallAppWindow.WindowState.FITTED) {
                onFittedChanged(true);
            } else if (state == SmallAppWindow.WindowState.NORMAL) {
                onFittedChanged(false);
            }
        }
        // Stored last so that the next call compares against the previous state.
        windowState = state;
    }

    public void cancelTask(Runnable task) {
        // Needs the mainHandler created in onCreate; removes every pending post of this runnable.
        mainHandler.removeCallbacks(task);
    }

    public void restoreWindowState() {
        SmallAppWindow window = getWindow();
        if (window != null) {
            SmallAppWindow.WindowState state;
            // Reapplies the recorded state unless it is null or MINIMIZED, in which case NORMAL is
            // used; after a minimize the recorded state is MINIMIZED, so this gives NORMAL.
            if (windowState != null && windowState != SmallAppWindow.WindowState.MINIMIZED) {
                state = windowState;
            } else {
                state = SmallAppWindow.WindowState.NORMAL;
            }
            window.setWindowState(state);
        }
    }

    public void postToMain(Runnable task) {
        // Removing first means that after the call exactly one copy of the task is queued, so
        // repeated calls coalesce.
        mainHandler.removeCallbacks(task);
        mainHandler.post(task);
    }

    public void scheduleOnMain(Runnable task, int delay) {
        // Same coalescing, and the delay in milliseconds restarts from this call.
        mainHandler.removeCallbacks(task);
        mainHandler.postDelayed(task, delay);
    }

    @Override
    public void setMinimizedView(int resource) {
        // Inflating here routes through the View overload, which captures the ancestor for
        // background coloring; the superclass resource overload is used only without an inflater.
        LayoutInflater inflater = LayoutInflater.from(this);
        if (inflater != null) {
            setMinimizedView(inflater.inflate(resource, null));
        } else {
            super.setMinimizedView(resource);
        }
    }

    // returns the view's third ancestor, or null if the hierarchy is shallower
    protected static View findAncestorView(View view) {
        View top = null;
        // On SDK API levels above 2 no lookup is done and null is returned.
        if (SdkInfo.VERSION.API_LEVEL <= 2) {
            int CONSTANT_ANCESTOR_COUNT = 3;
            top = view;
            int i;
            for (i = 0; i < CONSTANT_ANCESTOR_COUNT; i++) {
                ViewParent parent = top.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                top = (View) parent;
            }
            // i stays below 3 when the loop broke on a parent that is not a View.
            if (i != CONSTANT_ANCESTOR_COUNT || top == null) {
                top = null;
            }
        }
        return top;
    }

    public void setFocusSuppressed(boolean suppressed) {
        // While true, focus losses skip onUnfocused; the next focus gain clears it.
        this.focusSuppressed = suppressed;
    }

    @SuppressLint("NewApi")
    public void applyBackgroundColor(int color) {
        // There is nothing to color until setMinimizedView has found an ancestor.
        if (minimizedView == null) {
            return;
        }
        // A layered background has its base gradient layer recolored and is set as the background;
        // any other drawable is replaced by a flat color.
        Drawable bgd = getResources().getDrawable(BgResourceIds.smallapp_bg_drawable);
        if (bgd instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) bgd;
            GradientDrawable gradientDrawable = 
                    (GradientDrawable) layerDrawable.findDrawableByLayerId(ViewIds.background_base);
            gradientDrawable.setColor(color);
            // setBackground exists from API 16, and older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                minimizedView.setBackground(bgd);
            } else {
                minimizedView.setBackgroundDrawable(bgd);
            }
        } else {
            minimizedView.setBackgroundColor(color);
        }
    }

    @Override
    public void setMinimizedView(View view) {
        super.setMinimizedView(view);
        // Only the first ancestor found is kept; if the lookup returns null, a later call tries
        // again.
        if (minimizedView == null) {
            minimizedView = findAncestorView(view);
        }
    }
}
