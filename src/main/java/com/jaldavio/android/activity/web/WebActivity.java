/*
 * Full-screen in-app browser that hosts one ManagedWebView, with an auto-hiding title bar, a
 * progress bar, a refresh/stop button, banner ads and full-screen video. onCreate reads the intent
 * extras, binds views, creates the top banner when ads are enabled, turns on cookies, and 200 ms
 * later creates the web view and loads the URL. The web view reports back through
 * WebViewCallbacks: progress, loading state, and requests to show or hide a full-screen custom
 * view. Showing a custom view wraps it in a VideoFrameLayout on the window's decor view, forces an
 * orientation, hides the page and may overlay a second banner. hideCustomView undoes these steps
 * and restores the saved orientation. The ad listeners share adShown and adCounter, and the
 * refresh button relies on the loading flag.
 */
package com.jaldavio.android.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.AdHelper;
import com.jaldavio.android.activity.offline.ManagedWebView;
import com.jaldavio.android.activity.offline.WebViewCallbacks;
import com.jaldavio.android.activity.web.player.VideoFrameLayout;
import com.jaldavio.android.activity.web.progress.KProgressBar;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.util.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class WebActivity extends AdActivity implements View.OnClickListener, WebViewCallbacks {

    /**
     * Used for the tab view inside webContainer. The frame variant below is used for views added to the
     * window's decor view.
     */
    private static final ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private static final FrameLayout.LayoutParams matchParentFrameParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    protected LinearLayout titleBar;
    protected TextView titleView;
    protected LinearLayout bannerContainer;
    protected KProgressBar progressBar;
    protected ImageButton buttonBack;
    private ImageButton buttonRefresh;

    /**
     * The web view is always inserted at index 0 of this container.
     */
    FrameLayout webContainer;
    /**
     * Stays null until the delayed runnable in onCreate runs, and for good if no URL was given.
     * The lifecycle methods and the refresh button check it for that reason.
     */
    ManagedWebView webTab;

    private VideoFrameLayout videoContainer;
    /**
     * Non-null only while a full-screen custom view is shown. showCustomViewWithOrientation uses
     * it to turn away a second request.
     */
    private View customView;

    private VideoView videoView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Nullable
    private View tabView;
    LinearLayout adContainerLayout;
    private String url, name;
    private HashMap<String, String> headers;
    private AdView topAd;
    private AdView bottomAd;
    /**
     * Becomes true on any open, leave-application or close event from either banner. Once it is
     * set, full screen adds no bottom banner, and leaving full screen removes the top banner.
     */
    private boolean adShown = false;
    private Handler handler = new Handler();
    /**
     * Shared by both banner listeners, so loads of the top and bottom banners advance the same
     * count.
     */
    private int adCounter = 0;
    /**
     * Decides whether the refresh button stops the current load or reloads the page.
     */
    private boolean loading = false;
    private boolean adsEnabled = true;

    public static Intent createIntentWithAdsFlag(Context c, String name, String url, boolean adsEnabled) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("adsEnabled", adsEnabled);
        return intent;
    }

    /**
     * Same extras as createIntentWithAdsFlag with ads forced on and no headers.
     */
    public static Intent createIntent(Context c, String name, String url) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("adsEnabled", true);
        return intent;
    }

    /**
     * HashMap is Serializable, so the headers travel as a serializable extra and are cast back in
     * readIntentExtras.
     */
    public static Intent createIntentWithHeaders(Context c, String name, String url, HashMap<String, String> headers) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("headers", headers);
        intent.putExtra("adsEnabled", true);
        return intent;
    }

    private void readIntentExtras() {
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // Defaults to true, so intents built without the flag still show ads.
        adsEnabled = getIntent().getBooleanExtra("adsEnabled", true);
        try {
            // Stays null when the extra is absent. onCreate then loads the URL without custom
            // headers.
            headers = (HashMap<String, String>) getIntent().getSerializableExtra("headers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // readIntentExtras must run before initViews, which reads name for the title and
        // adsEnabled for the banner.
        setContentView(R.layout.activity_web);
        readIntentExtras();
        initViews();

        CookieManager cookieManager = CookieManager.getInstance();
        // CookieSyncManager must exist before cookies are used on API levels below 21; newer
        // levels skip it.
        if (Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(this);
        cookieManager.setAcceptCookie(true);

        if (url != null) {
            // Posted on the handler created with the activity, so the web view is built on the
            // main thread 200 ms after onCreate. Until then webTab is null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webTab = new ManagedWebView(WebActivity.this, null);
                    setTabView(webTab.getWebView());
                    if (headers == null)
                        webTab.loadUrl(url);
                    else
                        webTab.loadUrlWithHeaders(url, headers);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webTab != null)
            webTab.resume();
        AdHelper.resumeBanner(topAd);
        AdHelper.resumeBanner(bottomAd);
    }

    @Override
    protected void onPause() {
        if (webTab != null)
            webTab.pause();
        AdHelper.pauseBanner(topAd);
        AdHelper.pauseBanner(bottomAd);
        // The web view and banners are paused before the superclass call, the reverse of onResume.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A failure while destroying a banner is caught and logged so the web view below still
        // gets destroyed.
        try {
            if (bottomAd != null)
                bottomAd.destroy();
            if (topAd != null)
                topAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webTab != null)
            webTab.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAd();
    }

    private void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.layoutTitleBar);
        titleView = (TextView) findViewById(R.id.textTitle);
        webContainer = (FrameLayout) findViewById(R.id.webView);
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        progressBar = (KProgressBar) findViewById(R.id.progress);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(this);
        buttonRefresh = (ImageButton) findViewById(R.id.buttonRefresh);
        buttonRefresh.setOnClickListener(this);

        // The title is set from the extras first. showTitleBarTemporarily then shows the bar and
        // schedules it to hide.
        setTitleText(name);
        showTitleBarTemporarily();

        if (adsEnabled) {
            // The banner may be null, and then no listener is attached and no tap prompts appear.
            topAd = AdHelper.createBanner(this, 1);
            if (topAd != null) {
                topAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // An interval of 0 or less turns the prompts off. With interval 3, loads
                        // find the counter at 0, 1, 2, 3 and so on; 3 % 3 is 0, so the 1st, 4th
                        // and 7th loads trigger the toasts.
                        int interval = AppConfig.getAdInterval();
                        if (interval <= 0)
                            return;
                        // Ask for a tap on every interval-th loaded banner
                        adCounter = adCounter % interval;
                        if (adCounter == 0) {
                            // The first toast appears 5 s after the load and the second 2 s after
                            // that, both posted on the shared handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("Please hide advertisement.");
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("Please take a moment to tap on it.");
                                        }
                                    }, 2000l);
                                }
                            }, 5000l);
                        }
                        adCounter++;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdOpened() {
                        // The open, leave-application and close events all remove the top banner
                        // and clear the field. A repeat event passes null, so destroyAd does
                        // nothing.
                        adShown = true;
                        destroyAd(bannerContainer, topAd);
                        topAd = null;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        adShown = true;
                        destroyAd(bannerContainer, topAd);
                        topAd = null;
                    }

                    @Override
                    public void onAdClosed() {
                        adShown = true;
                        destroyAd(bannerContainer, topAd);
                        topAd = null;
                    }
                });
            }
        }
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Returns early if the view is already shown. Otherwise it takes the new view from any parent,
     * drops the old one, and inserts the new view first in the container at full size.
     */
    public void setTabView(@NonNull View view) {
        if (tabView == view)
            return;

        removeFromParent(view);
        removeFromParent(tabView);

        webContainer.addView(view, 0, matchParentParams);
        view.requestFocus();

        tabView = view;
    }

    /**
     * Does nothing for a null view or a parent that is not a ViewGroup.
     */
    private static void removeFromParent(@Nullable View view) {
        if (view == null)
            return;

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * onError returns false, so MediaPlayer goes on to call onCompletion. Both the end of playback
     * and a playback error therefore leave full screen.
     */
    private class PlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        public void onCompletion(MediaPlayer player) {
            hideCustomView();
        }

        public boolean onError(MediaPlayer player, int what, int extra) {
            return false;
        }
    }

    /**
     * The orientation to restore when full screen ends.
     */
    int savedOrientation;

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // This value is replaced by the current requested orientation once the view is actually
        // shown.
        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        showCustomViewWithOrientation(view, callback, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation) {
        // Kept in a local so the same tab is hidden at the end of the method.
        final ManagedWebView stableTab = this.webTab;
        // A null view, or a second view while one is already shown, is rejected. The callback is
        // told right away that the view is hidden.
        if (view == null || customView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
            return;
        }

        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
        }

        // Saved before the orientation changes so hideCustomView can put it back.
        savedOrientation = getRequestedOrientation();
        customViewCallback = callback;
        customView = view;
        setRequestedOrientation(orientation);

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        videoContainer = new VideoFrameLayout(this, this);

        // The VideoView is taken either directly or as the focused child of a FrameLayout. Any
        // other view shape gets no playback listeners.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            if (frameLayout.getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) frameLayout.getFocusedChild();
                videoView.setOnErrorListener(new PlaybackListener());
                videoView.setOnCompletionListener(new PlaybackListener());
            }
        } else if (view instanceof VideoView) {
            videoView = (VideoView) view;
            videoView.setOnErrorListener(new PlaybackListener());
            videoView.setOnCompletionListener(new PlaybackListener());
        }
        videoContainer.setContentView(view);

        // Added to the decor view so the video covers the whole window, title bar included.
        decorView.addView(videoContainer, matchParentFrameParams);
        videoContainer.setKeepScreenOn(true);

        // The banner layout is added after the video container, so it draws on top with 8 dp of
        // top padding.
        if (!adShown) {
            adContainerLayout = new LinearLayout(this);
            adContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            decorView.addView(adContainerLayout, matchParentFrameParams);
            adContainerLayout.setPadding(0, (int) dpToPx(8), 0, 0);
            bottomAd = AdHelper.createBannerIn(this, adContainerLayout, 0);
            if (bottomAd != null) {
                bottomAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        int interval = AppConfig.getAdInterval();
                        if (interval <= 0)
                            return;
                        // Same counting as the top banner, using the shared counter.
                        adCounter = adCounter % interval;
                        if (adCounter == 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("Please hide advertisement.");
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("Please take a moment to tap on it..");
                                        }
                                    }, 2000l);
                                }
                            }, 5000l);
                        }
                        adCounter++;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdOpened() {
                        // Any interaction removes this banner and also stops later full-screen
                        // sessions from adding one.
                        adShown = true;
                        removeBottomAd();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        adShown = true;
                        removeBottomAd();
                    }

                    @Override
                    public void onAdClosed() {
                        adShown = true;
                        removeBottomAd();
                    }
                });
            }
        }
        decorView.requestLayout();
        onFullscreenChanged(true);

        // INVISIBLE hides the page behind the video but keeps its layout.
        if (stableTab != null)
            stableTab.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideCustomView() {

        final ManagedWebView stableTab = this.webTab;
        // If any of the three pieces is missing, there is nothing to tear down. A pending callback
        // is still released so the page learns the view is gone.
        if (customView == null || customViewCallback == null || stableTab == null) {
            if (customViewCallback != null) {
                callCustomViewCallback();
                customViewCallback = null;
            }
            return;
        }

        // The page is made visible again before the video container and bottom banner are removed.
        stableTab.setVisibility(View.VISIBLE);
        videoContainer.release();
        removeBottomAd();

        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
        }

        onFullscreenChanged(false);

        // If either banner was interacted with during or before full screen, the top banner is
        // removed on the way out.
        if (topAd != null) {
            try {
                if (adShown) {
                    destroyAd(bannerContainer, topAd);
                    topAd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (videoContainer != null) {
            ViewGroup parent = (ViewGroup) videoContainer.getParent();
            if (parent != null)
                parent.removeView(videoContainer);
            videoContainer.removeAllViews();
        }

        videoContainer = null;
        customView = null;
        // Playback is stopped and the listeners are detached so the old VideoView cannot call
        // hideCustomView again.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        if (customViewCallback != null)
            callCustomViewCallback();
        customViewCallback = null;
        setRequestedOrientation(savedOrientation);

        // The cast picks the Callback2 overload of show, called here with no callback.
        InterstitialManager.show((InterstitialManager.Callback2) null);
    }

    /**
     * Exceptions from the callback are swallowed. Callers check customViewCallback for null before
     * calling this.
     */
    private void callCustomViewCallback() {
        try {
            customViewCallback.onCustomViewHidden();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Both 0 and 100 or more set the bar and hide it 200 ms later, and both clear loading.
        // Between them the bar only moves forward while the container is visible: a report of 30
        // followed by 20 leaves it at 30.
        if (progress == 0 || progress >= 100) {
            this.progressBar.setProgress(progress);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 200l);
            loading = false;
        } else {
            loading = true;
            if (webContainer.getVisibility() == View.VISIBLE && progress > progressBar.getProgress()) {
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void updateLoadingState(String url, boolean finished) {
        if (finished) {
            if (!webTab.getReferrer().contains("http"))
                setTitleText(webTab.getReferrer());
            else
                setTitleText(name);
            buttonRefresh.setImageResource(R.drawable.ic_action_refresh);
            loading = false;
        } else {
            // Starting a load resets the bar and shows the close icon, so the refresh button now
            // stops the load.
            progressBar.setProgress(0);
            buttonRefresh.setImageResource(R.drawable.ic_action_close);
            progressBar.setVisibility(View.VISIBLE);
            setTitleText("Loading...");
            loading = true;
        }
    }

    /**
     * Called with true on entering full screen and false on leaving it; it does nothing in this
     * class.
     */
    public void onFullscreenChanged(boolean enabled) {
    }

    private void removeBottomAd() {
        try {
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // Acts only when all three exist. bottomAd itself is not cleared, but once
            // adContainerLayout is null, later calls do nothing.
            if (decorView != null && adContainerLayout != null && bottomAd != null) {
                destroyAd(adContainerLayout, bottomAd);
                decorView.removeView(adContainerLayout);
                adContainerLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger lift restarts the 2 s timer, so the title bar stays up while the user keeps
        // touching the screen.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            showTitleBarTemporarily();
        }
        return super.dispatchTouchEvent(ev);
    }

    private Runnable hideTitleBarRunnable = new Runnable() {
        @Override
        public void run() {
            ViewAnimator.animateGone(activity, titleBar, ViewAnimator.Direction.TOP);
        }
    };

    private void showTitleBarTemporarily() {
        if (titleBar.getVisibility() != View.VISIBLE) {
            ViewAnimator.animateIn(WebActivity.this, titleBar, ViewAnimator.Direction.BOTTOM);
            // The hide is scheduled 2 s after the bar starts to animate in.
            handler.postDelayed(hideTitleBarRunnable, 2000);
        } else {
            // When the bar is already visible, the pending hide is replaced, so it disappears 2 s
            // after the latest call.
            handler.removeCallbacks(hideTitleBarRunnable);
            handler.postDelayed(hideTitleBarRunnable, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buttonBack:
                onBackPressed();
                break;
            case R.id.buttonRefresh:
                if (webTab == null) return;
                // While loading, the button stops the page. The call with 100 hides the bar and
                // clears loading, and the title falls back to the name when the referrer is empty.
                if (loading) {
                    webTab.stop();
                    onProgressChanged(100);
                    if (TextUtils.isEmpty(webTab.getReferrer()))
                        setTitleText(name);
                    else
                        setTitleText(webTab.getReferrer());
                } else
                    webTab.reload();
                break;
        }
    }

    /**
     * Does nothing for a null banner. Otherwise it destroys the banner and takes it out of the
     * given layout.
     */
    public void destroyAd(LinearLayout layout, AdView banner) {
        if (banner != null) {
            banner.destroy();
            banner.setEnabled(false);
            banner.setVisibility(View.GONE);
            layout.removeView(banner);
            layout.invalidate();
        }
    }
}
