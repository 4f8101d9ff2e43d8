/*
 * Drives the VPN screen under Robolectric. vpnScreen builds the drawer home screen from JSON data,
 * opens the VPN entry from the navigation menu and returns the activity that this starts. The
 * first test picks a location, connects through an OpenVPNService that Robolectric builds and
 * binds by hand, disconnects through the confirmation dialog, and checks that the choice is still
 * there after a new process. The second test covers connecting with an empty server list and the
 * always-use-VPN setting. The third builds the interstitial on its own after a process reset.
 */
package com.jaldavio.android.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.HomeDrawerActivityTest;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.vpn.location.LocationStore;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.r;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The VPN screen from the drawer. The server list's database path is a hidden string
 * (ServerRepository:25-26, ids 0-3): read under "", the database's root answers. These tests use
 * data whose database holds nothing, so the screen takes its url fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Runs once after every test in the class, not after each one, so the stub server stays up
     * between tests.
     */
    @AfterClass
    public static void stop() { StubServer.stop(); }

    /**
     * A null list leaves vpnServers out of the data, and the first test then sees three servers.
     * An empty JsonArray is added as it is, which gives the second test a screen with no servers.
     */
    static HomeActivity vpnScreen(JsonArray servers) throws Exception {
        Activity home = HomeDrawerActivityTest.home(d -> {
            d.add("database", new JsonObject());
            if (servers != null) d.add("vpnServers", servers);
        });
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_vpn, 0);
        // Gives the menu action time to start the VPN activity before next() reads it from the
        // home screen. The longer pause after launch lets the new screen load before the tests
        // read its views.
        ProgramStart.settle(400);
        Activity vpn = HomeDrawerActivityTest.next(home);
        ProgramStart.settle(1500);
        return (HomeActivity) vpn;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void locationConnectAndDisconnect() throws Exception {
        HomeActivity vpn = vpnScreen(null);
        assertEquals(3, LocationStore.getServerList().getServers().size());
        assertEquals("TAP BUTTON TO CONNECT", text(vpn, R.id.textStatus));
        assertEquals("Recommend", text(vpn, R.id.textLocationCountry));
        // The location list stays hidden until buttonLocation is clicked below.
        assertEquals(View.GONE, vpn.findViewById(R.id.containerLocation).getVisibility());

        vpn.findViewById(R.id.buttonLocation).performClick();
        RecyclerView rows = vpn.findViewById(R.id.recyclerView);
        // The adapter has one row more than the three servers. Row index 2 is the one that selects
        // Japan.
        assertEquals(4, rows.getAdapter().getItemCount());
        HomeDrawerActivityTest.row(rows, 2).performClick();
        assertEquals("Japan", text(vpn, R.id.textLocationCountry));
        vpn.findViewById(R.id.buttonLocationClose).performClick();

        // FABProgressCircle's endless animation would keep the looper busy
        ShadowChoreographer.setPaused(true);
        // While disconnected, the connect button starts an activity whose intent carries the
        // profile name and the OpenVPN config text. The remote line shows that the chosen server's
        // address and port went into that config.
        vpn.findViewById(R.id.buttonConnect).performClick();
        Intent launch = shadowOf(vpn).getNextStartedActivity();
        assertEquals("Japan", launch.getStringExtra("de.blinkt.openvpn.profileName"));
        assertTrue(launch.getStringExtra("de.blinkt.openvpn.profileData").contains("remote 127.0.0.1 1195"));
        ProgramStart.launch(launch);
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        // Robolectric records started services but does not run them, so the test skips recorded
        // starts until it finds the one carrying the profile. If none carries it,
        // getNextStartedService returns null and the loop ends the test with a
        // NullPointerException.
        do start = shadowOf(app).getNextStartedService(); while (!start.hasExtra("de.blinkt.openvpn.profileData"));
        // Creates the service and delivers the recorded intent to onStartCommand with flags 0 and
        // startId 1.
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, start).create().startCommand(0, 1).get();
        // Robolectric's bindService connects only to a binder registered for that component, so
        // this routes the app's binds to OpenVPNService to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(start));
        ProgramStart.settle(4000);
        assertEquals("CONNECTED", text(vpn, R.id.textStatus));
        // The elapsed-time label must read between 1 and 9 seconds, so at least one tick has
        // happened since the connection came up.
        assertTrue(text(vpn, R.id.textTime).matches("00:00:0[1-9]"));

        // The same button pressed while connected starts the disconnect activity instead. That
        // activity asks for confirmation in a dialog.
        vpn.findViewById(R.id.buttonConnect).performClick();
        Activity disconnect = ProgramStart.launch(shadowOf(vpn).getNextStartedActivity());
        ProgramStart.settle(300);
        HomeDrawerActivityTest.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ProgramStart.settle(1500);
        // Confirming finishes the disconnect activity, and the VPN screen returns to its idle
        // status text.
        assertTrue(disconnect.isFinishing());
        assertFalse(r.a());
        assertEquals("TAP BUTTON TO CONNECT", text(vpn, R.id.textStatus));
        // the choice outlives the process
        ProgramStart.newProcess();
        assertEquals("Japan", LocationStore.getSelectedName());
    }

    @Test
    public void noServersToastAndAlwaysUseVpnSetting() throws Exception {
        // An empty array means the screen has no servers, so connect shows a toast and starts
        // nothing.
        HomeActivity vpn = vpnScreen(new JsonArray());
        vpn.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Loading servers...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vpn).getNextStartedActivity());

        vpn.findViewById(R.id.buttonSetting).performClick();
        MaterialDialog settings = HomeDrawerActivityTest.dialog();
        // The setting's checkbox starts unchecked. Checking it and pressing the positive button is
        // what stores the preference read below.
        assertFalse(settings.isPromptCheckBoxChecked());
        settings.setPromptCheckBoxChecked(true);
        settings.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Prefs.isAlwaysUseVpn());
    }

    /** With no ads configured, the VPN screen's interstitial activity closes and exits at once. */
    @Test
    public void interstitialWithoutAdsCloses() throws Exception {
        ProgramStart.newProcess();
        Activity ad = Robolectric.buildActivity(InterstitialVPN.class).setup().get();
        assertTrue(ad.isFinishing());
        // With no ad to show, the interstitial starts ExitActivity as it finishes.
        assertEquals(ExitActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }
}
