/*
 * Wraps the single rewarded video ad instance so the app can preload a video and learn whether the
 * user earned the reward. load gets the instance, attaches a listener and starts the first
 * request. After every close, reward or failed load, the listener requests the next ad. show
 * passes the result to a RewardCallback that is kept in a static field until the next show.
 */
package com.jaldavio.android.ads;

import android.content.Context;

import com.jaldavio.android.config.AppConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdManager
{
    private static RewardedVideoAd   rewardedAd;
    private static RewardCallback callback;

    public static void load(Context context)
    {
        if(!AppConfig.isAdmobEnabled ()) return;
        if(!AppConfig.getAdmob ().isVisibleReward ()) return;
        if (rewardedAd == null)
        {
            // The same instance is reused on later calls, so the listener is set only once.
            rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
            {
                public void onRewardedVideoAdLeftApplication() {}

                public void onRewardedVideoAdClosed()
                {
                    if (RewardedAdManager.callback != null) {
                        RewardedAdManager.callback.onResult(false);
                    }
                    RewardedAdManager.requestAd();
                }

                // Reports true and then starts loading the next video. The close handler also
                // calls the callback, so one showing can call it twice.
                public void onRewarded(RewardItem rewardItem)
                {
                    if (RewardedAdManager.callback != null) {
                        RewardedAdManager.callback.onResult(true);
                    }
                    RewardedAdManager.requestAd();
                }

                public void onRewardedVideoStarted() {}

                // Retries at once on failure, with no delay between attempts.
                public void onRewardedVideoAdFailedToLoad(int errorCode)
                {
                    RewardedAdManager.requestAd();
                }

                public void onRewardedVideoAdLoaded() {}

                public void onRewardedVideoAdOpened() {}

                public void onRewardedVideoCompleted() {}
            });
        }
        requestAd();
    }

    /**
     * Only an already loaded ad stops the request. A load still in progress does not. The unit id
     * is read from config on each call.
     */
    public static void requestAd()
    {
        if (rewardedAd == null) {
            return;
        }
        if (rewardedAd.isLoaded()) {
            return;
        }
        String unitId = AppConfig.getAdmob().reward.unitId;
        rewardedAd.loadAd(unitId, new AdRequest.Builder().build());
    }

    /**
     * Unlike load, this does not check the config flags. With no ready ad, the callback gets false
     * at once and a new load starts.
     */
    public static void show(RewardCallback cb)
    {
        if (isLoaded())
        {
            callback = cb;
            rewardedAd.show();
        }
        else
        {
            requestAd();
            if(cb!=null) cb.onResult(false);
        }
    }

    public static boolean isLoaded()
    {
        return (rewardedAd != null) && (rewardedAd.isLoaded());
    }

    public static abstract interface RewardCallback
    {
        public abstract void onResult(boolean rewarded);
    }
}
