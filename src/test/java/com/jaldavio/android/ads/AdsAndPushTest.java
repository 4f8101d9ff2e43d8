/*
 * Switches ads on by editing the server's JSON before the home screen is built. It then checks
 * that banner and interstitial requests start, that a drawer choice still opens its screen through
 * the interstitial step, and that a download behind the reward gate is refused when no ad was
 * watched. Separately it feeds a data-only push message to the messaging service and inspects the
 * notification it posts. The stub server is stopped once, after every test in the class.
 */
package com.jaldavio.android.ads;

import static com.jaldavio.android.activity.details.Screens.dialogItem;
import static com.jaldavio.android.activity.details.Screens.dialogTexts;
import static com.jaldavio.android.activity.details.Screens.fromHome;
import static com.jaldavio.android.activity.details.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.HomeDrawerActivityTest;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.firebase.MyFirebaseMessagingService;
import com.jaldavio.android.util.FileUtils;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.StubServer;

/** Push notifications; ads as the server's admob settings enable them (served SDK: requests start, never fill). */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {
    @AfterClass
    public static void stop() { StubServer.stop(); }

    /** The home screen with every ad unit on (Google's sample unit ids), interstitials on each screen change. */
    static Activity adsHome() throws Exception {
        // The lambda edits the JsonObject d passed in by HomeDrawerActivityTest.home: under
        // info.admob it sets the app id and turns visibility and isAdmob on.
        return HomeDrawerActivityTest.home(d -> {
            JsonObject ad = d.getAsJsonObject("info").getAsJsonObject("admob");
            ad.addProperty("appId", "ca-app-pub-3940256099942544~3347511713");
            ad.addProperty("visibility", true);
            ad.addProperty("isAdmob", true);
            String[][] units = {{"banners", "ca-app-pub-3940256099942544/6300978111"}, {"inter", "ca-app-pub-3940256099942544/1033173712"},
                    {"reward", "ca-app-pub-3940256099942544/5224354917"}};
            for (String[] u : units) {
                JsonElement e = ad.get(u[0]);
                // A unit node may be a JSON array or a single object; a lone object is wrapped in
                // a one-element set so both shapes get the same unitId and visible flag.
                for (JsonElement unit : e.isJsonArray() ? (Iterable<JsonElement>) e.getAsJsonArray() : Collections.singleton(e)) {
                    unit.getAsJsonObject().addProperty("unitId", u[1]);
                    unit.getAsJsonObject().addProperty("visible", true);
                }
            }
            // Only inter gets an interval, set after the loop because the loop adds just unitId
            // and visible.
            ad.getAsJsonObject("inter").addProperty("interval", 1);
        });
    }

    /**
     * Reads a private static field by reflection; get(null) works only because the field is
     * static, so an instance field would throw.
     */
    static Object field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void dataMessageNotificationOpensTheLauncher() throws Exception {
        // onMessageReceived is called directly with a RemoteMessage built from a Bundle that
        // carries only title and body data.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "New movie");
        data.putString("body", "Watch it now");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New movie", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Watch it now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent launcher = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        // Only the component is compared, so the check holds whatever extras or flags the pending
        // intent adds.
        assertEquals(launcher.getComponent(), shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void bannerAndInterstitialRequestsAndTheScreenChangeAfterTheInterstitial() throws Exception {
        Activity home = adsHome();
        AdView banner = (AdView) AdHelper.findBannerContainer(home).getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        assertTrue(banner.isLoading());
        // InterstitialManager keeps its ad in a static field, read here through field.
        assertTrue(((InterstitialAd) field(InterstitialManager.class, "interstitial")).isLoading());

        // the drawer starts its screen from the interstitial's callback (the ad is not loaded)
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_allvideo, 0);
        // settle(400) gives the drawer's posted work time to run before getNextStartedActivity is
        // read.
        ProgramStart.settle(400);
        assertEquals(MovieListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardGateRefusesTheDownloadWithoutAWatchedAd() throws Exception {
        // Storage permissions are granted first, so the download path is reached and the refusal
        // can only come from the reward gate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = open(fromHome(adsHome(), "Latest Movies", 0));
        // Its returned texts are unused; the call opens the source dialog that dialogItem(1) then
        // reads.
        dialogTexts(detail.findViewById(R.id.buttonPlay));
        dialogItem(1).findViewById(R.id.buttonDownload).performClick();
        ProgramStart.settle(2000);
        assertEquals("Please watch ads to download!", ShadowToast.getTextOfLatestToast());
        // The leading dot hides the file in FileUtils.hiddenDownloadDir; its absence shows no
        // download was written.
        assertFalse(new File(FileUtils.hiddenDownloadDir, ".Comet Summer.mpp").exists());
    }
}
