/*
 * Base screen that gives inner classes an activity field, shows short toasts through ToastUtils
 * and listens for broadcasts, unregistering every receiver in onDestroy. Each listenForAction call
 * adds one more receiver.
 */
package com.jaldavio.android.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;

import com.jaldavio.android.custom.View.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: keeps a reference to itself for inner classes, shows toasts and listens for
 * broadcast actions while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Lets anonymous classes reach the screen without the outer-class this syntax.
     */
    protected AppCompatActivity activity = this;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    public interface IntentCallback {
        void onIntentReceived(Intent intent);
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * Registers a receiver for the action until the screen is destroyed.
     */
    public void listenForAction(String action, final IntentCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onIntentReceived(intent);
            }
        };
        registerReceiver(receiver, new IntentFilter(action));
        // Kept so onDestroy can unregister it; calling twice for one action registers two
        // receivers, so the callback runs twice per broadcast.
        receivers.add(receiver);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, then empties the list so no released receiver stays
        // referenced.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        super.onDestroy();
    }
}
