/*
 * Manages one shared interstitial ad that loads itself in the background and shows on request.
 * load must run first: it creates the ad, attaches a listener and starts the reload loop. Until
 * then show and requestAd do nothing, and scheduleReload only queues a task that does nothing. The
 * reload task keeps asking for a new ad every five minutes until one is loading or loaded. Each
 * listener event queues the task again, so a new ad is fetched after every close or failure. show
 * passes the outcome to a Callback2 and marks the Prefs reserved flag while an ad is on screen.
 */
package com.jaldavio.android.ads;

import android.content.Context;
import android.os.Handler;

import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialManager
{
    private static InterstitialAd interstitial;
    private static Callback2 listener;
    /**
     * 5 * 60 * 1000 = 300000 ms, the delay between load attempts while no ad is loading or loaded.
     */
    private static long        reloadIntervalMs = 5 * 60 * 1000;
    static         Handler     handler          = new Handler();
    /**
     * Runs only while the ad exists and is neither loading nor loaded. It then requests an ad and
     * posts itself again, so once an ad is loading or loaded the loop stops until scheduleReload
     * restarts it.
     */
    static Runnable reloadTask = new Runnable()
    {
        public void run()
        {
            if ((interstitial != null) && (!interstitial.isLoading()) && (!interstitial.isLoaded()))
            {
                InterstitialManager.refresh();
                // Clears any pending copy of this task before posting again, so at most one
                // delayed run is queued.
                handler.removeCallbacks(this);
                handler.postDelayed(this, reloadIntervalMs);
            }
        }
    };

    static void refresh()
    {
        requestAd();
    }

    /**
     * Creates the ad only on the first call and keeps it for the whole process. Later calls just
     * restart the reload loop.
     */
    public static void load(Context context)
    {
        if(!AppConfig.isAdmobEnabled ()) return;
        if(!AppConfig.getAdmob ().isVisibleInter ()) return;
        if (interstitial == null)
        {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(AppConfig.getAdmob().inter.unitId);
            interstitial.setAdListener(new AdListener()
            {
                public void onAdFailedToLoad(int errorCode)
                {
                    InterstitialManager.scheduleReload();
                }

                // The listener reports false for a normal close, and the reserved flag is cleared
                // so callers know no ad is on screen.
                public void onAdClosed()
                {
                    InterstitialManager.scheduleReload();
                    if (InterstitialManager.listener != null) {
                        InterstitialManager.listener.onResult(false);
                    }
                    Prefs.setReserved(false);
                }

                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                    InterstitialManager.scheduleReload();
                    if (InterstitialManager.listener != null) {
                        InterstitialManager.listener.onResult(true);
                    }
                }
            });
        }
        if (handler == null) {
            handler = new Handler();
        }
        InterstitialManager.scheduleReload();
    }

    /**
     * Returns early if ads are off in config or the user has turned them off in Prefs, and the
     * listener is not called in that case. With no loaded ad, the listener gets false at once and
     * a reload is queued.
     */
    public static void show(Callback2 listener)
    {
        if(!AppConfig.isAdmobEnabled ()) return;
        if(!AppConfig.getAdmob ().isVisibleInter ())
            return;
        if(Prefs.isDisabled ())
            return;

        if (isLoaded())
        {
            // Stored before show so the ad's close and leave-application events can reach this
            // caller.
            InterstitialManager.listener = listener;
            interstitial.show();
            Prefs.setReserved(true);
        }
        else
        {
            InterstitialManager.scheduleReload();
            if(listener!=null)
                listener.onResult(false);
            Prefs.setReserved(false);
        }
    }

    public static boolean isLoaded()
    {
        return (interstitial != null) && (interstitial.isLoaded());
    }

    /**
     * Drops any pending run and posts the task to run as soon as possible, so a reload begins
     * right away rather than after the five-minute delay.
     */
    public static void scheduleReload()
    {
        handler.removeCallbacks(reloadTask);
        handler.post(reloadTask);
    }

    /**
     * Skips the request while an ad is loading or already loaded, so overlapping calls from the
     * task and the listener never start two loads.
     */
    private static void requestAd()
    {
        if (interstitial == null) {
            return;
        }
        if ((interstitial.isLoading()) || (interstitial.isLoaded())) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
    }

    public static abstract interface Callback2
    {
        public abstract void onResult(boolean leftApplication);
    }
}
