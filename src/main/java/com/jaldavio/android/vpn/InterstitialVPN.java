/*
 * Requests one AdMob interstitial when created and shows it as soon as it loads. There are three
 * exits before any ad shows: ads disabled in Prefs, AdMob disabled or the vpnInter placement
 * hidden in AppConfig, or a failed load. Each of these, like closing the ad, calls finish and then
 * ExitActivity.start. Prefs.setReserved(true) is set when the ad is shown, and only onAdClosed
 * sets it back to false.
 */
package com.jaldavio.android.vpn;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an interstitial ad. When ads are off, or it fails to load or is closed, the activity
 * finishes and ExitActivity clears the task.
 */
public class InterstitialVPN extends Activity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadAd() {
        // Without an ad the activity closes at once, as after one.
        if (Prefs.isDisabled()) {
            finish();
            ExitActivity.start(this);
            return;
        }

        interstitialAd = new InterstitialAd(getApplicationContext());

        // Both AdMob and the vpnInter placement must be on, or the same exit as above runs.
        if (!AppConfig.isAdmobEnabled()
                || !AppConfig.getAdmob().isVisibleVpnInter()) {
            finish();
            ExitActivity.start(this);
            return;
        }

        interstitialAd.setAdUnitId(AppConfig.getAdmob().vpnInter.unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
                // reserved stays true while the ad is on screen.
                Prefs.setReserved(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load exits without changing reserved.
                finish();
                ExitActivity.start(InterstitialVPN.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Prefs.setReserved(false);
                finish();
                ExitActivity.start(InterstitialVPN.this);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        // Loading is asynchronous, and the activity has no content view, so nothing is shown until
        // a listener callback shows the ad or finishes the activity.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
