package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Stand-in for ics-openvpn's LaunchVPN activity (de.blinkt.openvpn, not on Maven Central): hands the
 * profile extras it was started with (de.blinkt.openvpn.profileName, profileData, profileIP) to
 * OpenVPNService and closes. No VPN permission is asked for, since no tunnel is opened.
 */
public class LaunchVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        if (getIntent().getExtras() != null) start.putExtras(getIntent().getExtras());
        startService(start);
        finish();
    }
}
