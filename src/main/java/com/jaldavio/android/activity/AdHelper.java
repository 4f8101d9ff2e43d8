/*
 * Builds AdMob banner views from the AdMob settings in AppConfig and passes lifecycle calls on to
 * them. Each create method checks its gates in order and returns null as soon as one fails: AdMob
 * enabled, the given visibleType visible, and AppConstants.enabledFirst set. Callers must
 * therefore null-check the result, and resumeBanner and pauseBanner accept that null. A new view
 * is added to its container before its size is set and its ad request is loaded. createAdmobBanner
 * sends work to the smart-banner path only when the config's isAdmob flag is set.
 */
package com.jaldavio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldavio.android.AppConstants;
import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.util.LogUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdHelper {

    /**
     * Initializes the Mobile Ads SDK with the configured app id. Returns false without touching
     * the SDK when AdMob is disabled.
     */
    public static boolean initAds(Context context) {

        if (!AppConfig.isAdmobEnabled()) {
            //disable admob
            return false;
        }
        MobileAds.initialize(context, AppConfig.getAdmob().appId);
        return true;
    }

    /**
     * Needs both the global AdMob switch and the config's isAdmob flag. createBannerIn checks
     * this, while createSmartBanner checks only the global switch.
     */
    public static boolean isAdEnabled() {
        return (AppConfig.isAdmobEnabled() && AppConfig.getAdmob().isAdmob);
    }

    /**
     * Returns null if the layout has no bannerContainer view, and the cast throws
     * ClassCastException if that view is not a LinearLayout.
     */
    public static LinearLayout findBannerContainer(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.bannerContainer);
    }

    public static AdView createBanner(Activity activity, int visibleType) {
        return createBannerIn(activity, findBannerContainer(activity), visibleType);
    }

    private static LinearLayout findBannerContainer(View view) {
        return (LinearLayout) view.findViewById(R.id.bannerContainer);
    }

    public static AdView createBanner(View view, int visibleType) {
        return createBannerIn(view.getContext(), findBannerContainer(view), visibleType);
    }

    /**
     * Adds a fixed-size BANNER to parent without clearing it, so two calls on the same parent
     * stack two ads. parent must be non-null once the gates pass.
     */
    public static AdView createBannerIn(Context context, ViewGroup parent, int visibleType) {
        if (!isAdEnabled()) {
            return null;
        }
        if (!AppConfig.getAdmob().isVisible(visibleType)) {
            return null;
        }

        if (!AppConstants.enabledFirst) return null;

        //Declare AdView variable
        String bannerId = AppConfig.getAdmob().getBannerId(visibleType);
        AdView adView = new AdView(context);
        adView.setAdUnitId(bannerId);
        parent.addView(adView);

        AdSize adSize = AdSize.BANNER;

        AdRequest adRequest;
        // With AppConstants.flagQ set, the request registers AppConstants.keyV as a test device
        // and nothing is logged. Otherwise a plain request is built and the banner id is logged.
        if (AppConstants.flagQ) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AppConstants.keyV)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();

            LogUtils.info("Load banner >> id : " + bannerId);
        }
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        return adView;
    }

    /**
     * Unlike createBannerIn, this clears the activity's bannerContainer first, so repeated calls
     * replace the ad instead of stacking it. It uses SMART_BANNER, which sizes itself to the
     * screen width.
     */
    public static AdView createSmartBanner(Activity activity, int visibleType) {
        if (!AppConfig.isAdmobEnabled()) {
            return null;
        }
        if (!AppConfig.getAdmob().isVisible(visibleType)) {
            return null;
        }

        if (!AppConstants.enabledFirst) return null;

        //Declare AdView variable
        String bannerId = AppConfig.getAdmob().getBannerId(visibleType);

        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        LinearLayout bannerContainer = findBannerContainer(activity);
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);

        AdSize adSize = AdSize.SMART_BANNER;

        AdRequest adRequest;
        if (AppConstants.flagQ) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AppConstants.keyV)
                    .build();
            assert adView != null;
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
            assert adView != null;
            LogUtils.info("Load Smartbanner >> id : " + bannerId);
        }
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        return adView;
    }

    /**
     * Returns null when isAdmob is off even though AdMob is enabled. Its first two checks repeat
     * the ones in createSmartBanner.
     */
    public static AdView createAdmobBanner(Activity activity, int visibleType) {
        if (!AppConfig.isAdmobEnabled()) {
            return null;
        }
        if (!AppConfig.getAdmob().isVisible(visibleType)) {
            return null;
        }
        if (AppConfig.getAdmob().isAdmob) {
            return createSmartBanner(activity, visibleType);
        }
        return null;
    }

    /**
     * Accepts null, so the possibly null result of a create method can be passed straight in.
     */
    public static void resumeBanner(AdView adView) {
        if (adView == null) return;
        adView.resume();
    }

    public static void pauseBanner(AdView adView) {
        if (adView == null) return;
        adView.pause();
    }
}
