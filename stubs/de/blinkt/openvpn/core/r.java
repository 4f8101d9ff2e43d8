package de.blinkt.openvpn.core;

import android.util.Log;

/**
 * Stand-in for ics-openvpn's minified VpnStatus (de.blinkt.openvpn, not on Maven Central): the last
 * level OpenVPNService reached (a() tells whether a VPN is starting or up) and a() for logging a
 * throwable.
 */
public class r {
    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static boolean a() {
        ConnectionStatus now = level;
        return now != ConnectionStatus.LEVEL_NOTCONNECTED && now != ConnectionStatus.LEVEL_AUTH_FAILED
                && now != ConnectionStatus.LEVEL_DISCONNECTING;
    }

    public static void a(Throwable throwable) {
        Log.e("OpenVPN", "error", throwable);
    }

    static void set(ConnectionStatus status) {
        level = status;
    }
}
