package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for ics-openvpn's OpenVPNService (de.blinkt.openvpn, not on Maven Central). It opens no
 * tunnel. Started with a profile (extras de.blinkt.openvpn.profileName, profileData, profileIP from
 * LaunchVPN) it moves through LEVEL_STARTING, LEVEL_START, the two connecting levels and
 * LEVEL_CONNECTED, recording each level in r before broadcasting it (s99.BROADCAST_ACTION, extra
 * "status"). While connected it broadcasts every second the uptime (s99.BROADCAST_TIME, extra
 * "uptime" in seconds) and the traffic, always zero (s99.BROADCAST_SPEED). Bound, it hands out e;
 * e.b() stops and broadcasts LEVEL_DISCONNECTING.
 */
public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private static final ConnectionStatus[] CONNECTING = {ConnectionStatus.LEVEL_STARTING, ConnectionStatus.LEVEL_START,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            ConnectionStatus.LEVEL_CONNECTED};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long connectedAt;
    private int step;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            setLevel(CONNECTING[step]);
            if (++step < CONNECTING.length) {
                handler.postDelayed(this, 500);
            } else {
                connectedAt = SystemClock.elapsedRealtime();
                handler.post(tick);
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("s99.BROADCAST_TIME")
                    .putExtra("uptime", (SystemClock.elapsedRealtime() - connectedAt) / 1000));
            sendBroadcast(new Intent("s99.BROADCAST_SPEED").putExtra("downSize", "0.0 MB").putExtra("downSpeed", "0.0 Mbit/s")
                    .putExtra("upSize", "0.0 MB").putExtra("upSpeed", "0.0 Mbit/s"));
            handler.postDelayed(this, 1000);
        }
    };

    private final e.a_2 binder = new e.a_2() {
        @Override
        public boolean b(boolean replaceConnection) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopVpn();
                }
            });
            // replaceConnection is ignored, and true comes back even when no VPN is up.
            // ics-openvpn's stopVPN returns false when it has no management connection to stop.
            return true;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("de.blinkt.openvpn.profileData")) {
            stopVpn();
            step = 0;
            handler.post(advance);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void stopVpn() {
        handler.removeCallbacks(advance);
        handler.removeCallbacks(tick);
        if (r.a()) setLevel(ConnectionStatus.LEVEL_DISCONNECTING);
    }

    private void setLevel(ConnectionStatus level) {
        r.set(level);
        sendBroadcast(new Intent("s99.BROADCAST_ACTION").putExtra("status", level.name()));
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }
}
