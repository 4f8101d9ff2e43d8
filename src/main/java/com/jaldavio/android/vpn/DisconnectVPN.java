/*
 * Binds to OpenVPNService on each resume and unbinds on pause, then either disconnects straight
 * away or asks the user first. When the launching intent carries a true "param" extra, a runnable
 * posted 300 ms later calls disconnectService if the binding has completed by then, and finishes
 * either way. Otherwise a Yes/No dialog that cannot be cancelled is shown. Its answer finishes the
 * activity with RESULT_OK and a boolean "result" extra, which is false only when Yes was tapped
 * while a binding existed.
 */
package com.jaldavio.android.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.e;
import de.blinkt.openvpn.core.r;

public class DisconnectVPN extends Activity {

    /**
     * Stays null until onServiceConnected runs, and both the delayed runnable and the dialog check
     * it before calling disconnectService.
     */
    private e service;
    boolean autoDisconnect = false;

    public static Intent createIntent(Context context){
        return new Intent(context,DisconnectVPN.class);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = e.a_2.a(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // Binding is asynchronous, so service is normally still null when the rest of this method
        // runs.
        bindService(intent, connection, BIND_AUTO_CREATE);

        // The field is overwritten only when the extra is present, so once it is true it stays
        // true on later resumes of this instance.
        if (getIntent().hasExtra("param")) {
            autoDisconnect = getIntent().getBooleanExtra("param", false);
        }

        // If the binding has not completed by the time the runnable fires, the activity finishes
        // without disconnecting.
        if (autoDisconnect) {
            // Give the service binding a moment before disconnecting
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (service != null) {
                        disconnectService();
                        finish();
                    } else {
                        finish();
                    }
                }
            }, 300);
        } else {
            showDisconnectDialog();
        }
    }

    /**
     * Callers must check service for null first, and a RemoteException from the remote call goes
     * to r.a instead of propagating.
     */
    private void disconnectService() {
        try {
            service.b(false);
        } catch (RemoteException e) {
            r.a(e);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume binds again, so unbinding here keeps every bind paired with an unbind.
        unbindService(connection);
    }

    private void showDisconnectDialog() {
        new MaterialDialog.Builder(this)
                .title("Disconnect")
                .content(R.string.cancel_connection_query)
                .cancelable(false)
                .typeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With no binding yet, Yes behaves like No and reports true.
                        if (service != null) {
                            disconnectService();
                            finishWithResult(false);
                        } else {
                            finishWithResult(true);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finishWithResult(true);
                    }
                })
                .negativeText("No")
                .positiveText("Yes")
                .show();
    }

    /**
     * Both answers use RESULT_OK, so the caller tells them apart only by reading the "result"
     * extra.
     */
    private void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
