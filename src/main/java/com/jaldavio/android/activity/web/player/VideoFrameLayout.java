/*
 * setContentView puts one child in place and takes focus so key events reach dispatchKeyEvent;
 * release empties the frame.
 */
package com.jaldavio.android.activity.web.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldavio.android.activity.offline.WebViewCallbacks;

/**
 * Black full-screen holder for a page's custom (fullscreen video) view. Back while it has focus
 * leaves fullscreen through the callbacks instead of closing the screen.
 */
public class VideoFrameLayout extends FrameLayout {

    private final WebViewCallbacks callbacks;

    public VideoFrameLayout(Context context, WebViewCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        setBackgroundColor(Color.BLACK);
        // Focusable in touch mode too, so requestFocus in setContentView works on touch devices.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setContentView(View view) {
        removeAllViews();
        // Any earlier child was removed above; the new one fills the frame, centered.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        requestFocus();
    }

    public void release() {
        removeAllViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up of Back are consumed, and only the up calls hideCustomView,
            // so one press leaves fullscreen once.
            if (event.getAction() == KeyEvent.ACTION_UP) callbacks.hideCustomView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
