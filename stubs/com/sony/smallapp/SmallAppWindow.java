/*
 * Stand-in for the small-app host framework, which no registry serves: not the real SDK. The
 * window shows a frame of its own through the WindowManager, half the screen high at first and as
 * high as its attributes say after that. The frame holds the header above the content while the
 * window is not minimized, and the minimized view alone, three views deep, while it is. It keeps
 * its state, attributes, header, background, title and views, and tells its listener of each
 * change of state.
 */
package com.sony.smallapp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SmallAppWindow {

    public enum WindowState { NORMAL, MINIMIZED, FITTED }

    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    public interface OnWindowStateChangeListener {
        void onWindowStateChanged(WindowState state);
    }

    public static class Attributes {
        public int height;
        public int minWidth;
        public int minHeight;
        public int flags;
    }

    private final WindowManager windowManager;
    private final LinearLayout frame;
    final FrameLayout content;
    private final FrameLayout minimizedFrame;
    private final FrameLayout minimizedHolder;
    private WindowState state = WindowState.NORMAL;
    private Attributes attributes = new Attributes();
    private OnWindowStateChangeListener stateListener;
    CharSequence title;

    SmallAppWindow(Context context) {
        frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(context);
        frame.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        minimizedFrame = new FrameLayout(context);
        minimizedHolder = new FrameLayout(context);
        minimizedFrame.addView(minimizedHolder);
        frame.addView(minimizedFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        showState();
        attributes.height = context.getResources().getDisplayMetrics().heightPixels / 2;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(frame, layoutParams());
    }

    private WindowManager.LayoutParams layoutParams() {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, attributes.height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
    }

    /** Shows the minimized view alone while minimized, and everything else otherwise. */
    private void showState() {
        boolean minimized = state == WindowState.MINIMIZED;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            child.setVisibility((child == minimizedFrame) == minimized ? View.VISIBLE : View.GONE);
        }
    }

    void close() {
        windowManager.removeView(frame);
    }

    public WindowState getWindowState() {
        return state;
    }

    public void setWindowState(WindowState newState) {
        if (newState != state) {
            state = newState;
            showState();
            if (stateListener != null) {
                stateListener.onWindowStateChanged(newState);
            }
        }
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
        windowManager.updateViewLayout(frame, layoutParams());
    }

    public void setSoftInputMode(int mode) {
        // The stand-in shows no soft keyboard.
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        // The stand-in has no input focus of its own to report: whoever plays the host calls the
        // listener.
    }

    public void setOnWindowStateChangeListener(OnWindowStateChangeListener listener) {
        stateListener = listener;
    }

    public void setHeaderView(View header) {
        frame.addView(header, 0);
        showState();
    }

    public void setBackgroundDrawable(Drawable background) {
        frame.setBackground(background);
    }

    public Drawable getBackground() {
        return frame.getBackground();
    }

    public CharSequence getTitle() {
        return title;
    }

    void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    void setMinimizedView(View view) {
        minimizedHolder.removeAllViews();
        minimizedHolder.addView(view);
    }
}
