/*
 * A full-screen video player activity built on the Jzvd player, with resume-from-position, a gated
 * download button and optional Cast hand-off. onCreate picks the media interface from Prefs, reads
 * the launching Intent through isIntentValid and its two parse methods, and those fill the
 * videoUrl, urlMap, videoTitle, headerMap, coverUrl and historyKey fields. startPlayback then
 * reads the same fields to build the JZDataSource, so parsing must finish before it runs. While a
 * history key exists, progressRunnable saves the position every second until onDestroy removes it.
 * Cast setup in onCreate and the listener add/remove in onResume/onPause only run when the static
 * castEnabled is true.
 */
package com.jaldavio.android.activity.player_jiaozi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JZUtils;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.player_jiaozi.media.CustomMediaInterface;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.ads.RewardedAdManager;
import com.jaldavio.android.cast.ExpandedControlsActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.BaseActivity;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.model.VideoModel;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.FileUtils;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.PathUtils;
import com.jaldavio.android.util.PermissionUtils;
import com.jaldavio.android.util.StorageUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JiaoZiPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static switch read in onCreate, onResume and onPause; every Cast call in this class is
     * skipped while it is false.
     */
    public static boolean castEnabled;

    private static final String firstKey = io.michaelrocks.paranoid.a_2.a(63);
    private static final String secondKey = io.michaelrocks.paranoid.a_2.a(64);
    private static final String thirdKey = io.michaelrocks.paranoid.a_2.a(65);
    private static final String fourthKey = io.michaelrocks.paranoid.a_2.a(66);

    SubtitleJzvdStd playerView;
    Jzvd.JZAutoFullscreenListener orientationListener;

    SensorManager sensorManager;
    private ArrayList<VideoModel> videoList;
    private HashMap<String, String> headerMap;
    private String videoTitle;
    private String coverUrl;
    private CastContext castContext;
    private MenuItem menuItem;
    private IntroductoryOverlay introOverlay;
    private CastStateListener castStateListener;
    private MediaRouteButton mediaRouteButton;
    private CastSession castSession;
    private SessionManagerListener<CastSession> sessionListener;
    /**
     * Player engine choice copied from Prefs.getPlayer() in onCreate: 0 selects
     * CustomMediaInterface, 1 selects JZMediaSystem, and any other value leaves Jzvd's media
     * interface as it already was.
     */
    public int mediaMode = 0;
    /**
     * Stays null until a parse method sets it; in the list path it becomes the first item's value.
     */
    private String videoUrl = null;
    /**
     * Non-null only in the list path of parseExtrasIntent. Keys are VideoModel keys in list order,
     * and startPlayback uses the map in place of videoUrl when it is non-empty.
     */
    private LinkedHashMap<String, String> urlMap = null;
    /**
     * Key under which JZUtils stores the playback position. It keeps this default unless the list
     * path of parseExtrasIntent overwrites it with an extra, which may be null; startPlayback
     * skips resume and saving when it is null or empty.
     */
    private String historyKey = io.michaelrocks.paranoid.a_2.a(23);


    /**
     * Builds a launch Intent with the a_2.a(24) action and the a_2.a(25) type, carrying the url,
     * title and VideoModel list as extras under the keys a_2.a(26) to a_2.a(28).
     */
    public static Intent createIntent(Context context, String url, String title, ArrayList<VideoModel> videoModels ) {
        Intent it = new Intent(context, JiaoZiPlayerActivity.class);
        it.setAction(io.michaelrocks.paranoid.a_2.a(24));
        it.setType(io.michaelrocks.paranoid.a_2.a(25));
        it.putExtra(io.michaelrocks.paranoid.a_2.a(26), url);
        it.putExtra(io.michaelrocks.paranoid.a_2.a(27), title);
        it.putParcelableArrayListExtra(io.michaelrocks.paranoid.a_2.a(28), videoModels);
        return it;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_jiaozi_player);

        // The engine must be chosen before the layout's player starts any video, because
        // Jzvd.setMediaInterface is a static setting on the player class.
        mediaMode = Prefs.getPlayer();
        if ( mediaMode == 0 ){
            Jzvd.setMediaInterface(new CustomMediaInterface());
        }
        if ( mediaMode == 1 ){
            Jzvd.setMediaInterface(new cn.jzvd.JZMediaSystem());
        }

        // These static Jzvd settings make fullscreen always landscape and hide the library's
        // toolbar for every player in the process.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.TOOL_BAR_EXIST = false;
        sensorManager = (SensorManager) getSystemService(io.michaelrocks.paranoid.a_2.a(29));
        orientationListener = new Jzvd.JZAutoFullscreenListener();
        // downloadAllowed is computed here, before parsing, because parseExtrasIntent's single-url
        // branch and parseDataIntent both force it back to false; moving this block after parsing
        // would undo that.
        playerView = (SubtitleJzvdStd)findViewById(R.id.jz_video);
        if ( !AppConfig.isPublishing() && !Prefs.isGoogle() && AppConfig.getServerInfo().control.downloadEnabled ){
            playerView.downloadAllowed = true;
        } else {
            playerView.downloadAllowed = false;
        }
        playerView.setDownloadClickListener( this );
        // On an unusable Intent the activity shows a warning and finishes, but the rest of
        // onCreate, including the Cast setup, still runs.
        if (isIntentValid()) {
            startPlayback();
        } else {
            ToastUtils.showWarningToast(this, io.michaelrocks.paranoid.a_2.a(30));
            finish();
        }

        if ( castEnabled ){
            // Any failure while getting the shared CastContext is caught and logged, leaving
            // castContext null. The later Cast calls in onResume/onPause then throw inside their
            // own try blocks and are logged as well.
            try{
                mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
                castStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int state) {
                        // The intro overlay is offered on every state change except
                        // NO_DEVICES_AVAILABLE, so it also appears for the connecting and
                        // connected states.
                        if (state != CastState.NO_DEVICES_AVAILABLE) {
                            showCastIntro();
                        }
                    }
                };
                createSessionListener();
                castContext = CastContext.getSharedInstance(this);
                castSession  = castContext.getSessionManager().getCurrentCastSession();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( castEnabled ){
            try{
                // The Cast listeners are added here and removed in onPause, so they only receive
                // events while the activity is in the foreground.
                castContext.addCastStateListener(castStateListener);
                castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
                // Picks up a session that started while the activity was paused or before
                // castSession was first read.
                if (castSession == null) {
                    castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The accelerometer listener is registered here and unregistered in onPause; the
        // JZAutoFullscreenListener uses it to drive Jzvd's auto fullscreen.
        final Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        playerView.resumeAds();
        Jzvd.goOnPlayOnResume();
        Prefs.setReserved( true );
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( castEnabled ){
            try{
                castContext.removeCastStateListener(castStateListener);
                castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }

        playerView.getCurrentPosition();
        // Pairs with the registration in onResume so the sensor is not left running in the
        // background.
        sensorManager.unregisterListener(orientationListener);
        playerView.pauseAds();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback comes first, because progressRunnable reposts itself and reads
        // playerView; left in place, it would keep running after the player is released.
        handler.removeCallbacks(progressRunnable);
        Jzvd.releaseAllVideos();
        playerView.releaseAds();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed here and the player stays open.
        if (Jzvd.backPress()) {
            return;
        }
        exitPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button leaves through exitPlayer, and the item is still passed on to the
        // superclass, whose result is returned.
        if (id == android.R.id.home) {
            exitPlayer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if ( view.getId() == R.id.buttonDownload ){
            // Download requests go through the permission check first; see requestDownload.
            requestDownload();
        }
    }

    private Handler handler = new Handler();
    // Saves the playback position every second while playing
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable always reposts itself, playing or not, so the timer runs from the first
            // post until onDestroy removes it. Positions of 10 s or less are not saved; for
            // example, 8000 ms is skipped, while 12500 ms is written under historyKey.
            if (playerView != null) {
                if( playerView.isPlaying() ){
                    long currentPos = playerView.getCurrentPosition();
                    if (  currentPos > 10*1000 ){
                        JZUtils.saveProgress(MyApp.getContext(), historyKey, currentPos);
                    }
                }
            }
            handler.postDelayed( this, 1000);
        }
    };


    /**
     * Needs videoTitle and either urlMap or videoUrl to be set already, which isIntentValid
     * guarantees by returning true only after a parse method filled them.
     */
    private void startPlayback() {
        // String.replace swaps every occurrence of the a_2.a(32) value, not just the trailing one
        // that the endsWith test checked.
        if ( videoTitle.endsWith( io.michaelrocks.paranoid.a_2.a(31) ) ){
            videoTitle = videoTitle.replace( io.michaelrocks.paranoid.a_2.a(32), io.michaelrocks.paranoid.a_2.a(33));
        }
        // substring(1) always drops exactly one leading character, whatever the length of the
        // a_2.a(34) prefix.
        if ( videoTitle.startsWith( io.michaelrocks.paranoid.a_2.a(34) ) ){
            videoTitle = videoTitle.substring( 1 );
        }

        cn.jzvd.JZDataSource jzDataSource;
        // With a non-empty map the player gets every entry as a selectable source; index 0 is the
        // first entry in insertion order, which is the first list item. The headers come from the
        // first VideoModel in the list path and are null on the other paths.
        if( urlMap != null && !urlMap.isEmpty() ){
            jzDataSource = new cn.jzvd.JZDataSource( urlMap, videoTitle);
        } else {
            jzDataSource = new cn.jzvd.JZDataSource(
                    videoUrl, videoTitle);
        }
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap = headerMap;
        playerView.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_FULLSCREEN );
        playerView.setFullScreen( true, true);
        playerView.SAVE_PROGRESS = true;
        // Only saved positions above 10 s count. For example, with a saved position of 45000 ms
        // and both Prefs flags off, playback starts from 0 and the saved value is cleared. With
        // always-resume on, the player seeks to 45000 instead, and the saved value is still
        // cleared, because progressRunnable will write a new one.
        if ( historyKey != null && !TextUtils.isEmpty(historyKey) ){
            final long position = JZUtils.getSavedProgress(this, historyKey);
            if ( position > 10*1000 ) {
                if (Prefs.isShowResumePlayingDialog()) {
                    // Both dialog choices start the video, and only the confirm choice seeks to
                    // the saved position first.
                    DialogHelper.showResumePrompt(this, new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            playerView.seekToInAdvance = position;
                            playerView.startVideo();
                        }

                        @Override
                        public void onCancel() {
                            playerView.startVideo();
                        }
                    });
                    // Returning here skips JZUtils.clearSavedProgress; playback then starts only from
                    // one of the dialog callbacks, and progressRunnable saves from then on.
                    handler.postDelayed( progressRunnable, 1000);
                    return;
                } else if (Prefs.isAlwaysResumePlaying()) {
                    playerView.seekToInAdvance = position;
                }
            }
            JZUtils.clearSavedProgress(this, historyKey);
            handler.postDelayed( progressRunnable, 1000);
        }
        // Reached without a history key too; in that case nothing is cleared, no progress timer is
        // posted, and playback starts from the beginning.
        playerView.startVideo();
    }

    // Parse intent
    private boolean isIntentValid() {
        // The action must equal a_2.a(35) or a_2.a(36), and the type then picks the parser: an
        // exact match of a_2.a(37) reads extras, and a type starting with a_2.a(38) reads the data
        // URI. A null type or any other combination returns false.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (io.michaelrocks.paranoid.a_2.a(35).equals(action) || io.michaelrocks.paranoid.a_2.a(36).equals(action)) {
            if (type != null) {
                if (io.michaelrocks.paranoid.a_2.a(37).equals(type)) {
                    return parseExtrasIntent(intent);
                } else if (type.startsWith(io.michaelrocks.paranoid.a_2.a(38))) {
                    return parseDataIntent(intent);
                }
            }
        }
        return false;
    }

    /**
     * Two accepted layouts: a single url extra wins and returns at once, leaving urlMap null and
     * historyKey at its default. Otherwise a non-empty VideoModel list is needed.
     */
    private boolean parseExtrasIntent(Intent intent) {
        String url = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(39));
        if ( url != null ){
            videoUrl = url;
            // Values containing a_2.a(40) are resolved to a path through PathUtils before use.
            if (videoUrl.contains( io.michaelrocks.paranoid.a_2.a(40) )  ){
                videoUrl = PathUtils.getPath(this, Uri.parse( videoUrl ));
            }
            videoTitle = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(41));
            if ( videoTitle == null ){
                // A missing title falls back to the text after the last '/'; for example,
                // "a/b/clip.mp4" gives "clip.mp4". A string without '/' gives lastIndexOf -1, so
                // the whole string is used.
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            // Single-url launches never show the download button, whatever onCreate decided.
            playerView.downloadAllowed = false;
            return true;
        }
        // This overwrites the default key and may set it to null, which makes startPlayback skip
        // resume and progress saving.
        historyKey = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(42));

        ArrayList < VideoModel > listModel = intent.getParcelableArrayListExtra(io.michaelrocks.paranoid.a_2.a(43));

        if(!ListUtils.isEmpty(  listModel )){
            videoList = listModel;
            urlMap = new LinkedHashMap<>();
            for ( VideoModel item : listModel ){
                String value = item.getValue();
                if ( value.contains( io.michaelrocks.paranoid.a_2.a(44) )  ){
                    value = PathUtils.getPath(this, Uri.parse( value ));
                }
                // A duplicate key replaces the earlier URL but keeps the earlier position in the
                // LinkedHashMap, so the map can end up shorter than the list.
                urlMap.put( item.getKey(), value );
                // Only the first item's resolved value becomes videoUrl; the title fallback and
                // the single-source case use it.
                if ( videoUrl == null ){
                    videoUrl = value;
                }
            }

            // Headers come from the first item only and are used for every URL in the map.
            headerMap = listModel.get(0).getHeaderMap();
            coverUrl = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(45));
            videoTitle = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(46));
            if ( videoTitle == null ){
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            return true;
        }
        // An empty list returns false, so onCreate warns and finishes the activity.
        return  false;
    }

    /**
     * Handles Intents that carry the video as a data URI; the title still comes from an extra,
     * falling back to the last path segment the same way parseExtrasIntent does.
     */
    private boolean parseDataIntent(Intent intent) {
        Uri u = intent.getData();
        if ( u != null ){
            videoUrl = u.toString();
            if (videoUrl.contains( io.michaelrocks.paranoid.a_2.a(47) ) ){
                // Values containing a_2.a(47) are resolved to a path through PathUtils before use.
                videoUrl = PathUtils.getPath(this, u);
            }
            videoTitle = intent.getStringExtra(io.michaelrocks.paranoid.a_2.a(48));
            if ( videoTitle == null ){
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            playerView.downloadAllowed = false;
            return true;
        }
        return false;
    }


    private void exitPlayer() {
        // With interstitials active, the activity finishes only from the ad callback, and it does
        // so whether or not the ad succeeded.
        if ( AppConfig.isAdmobEnabled() && AppConfig.getAdmob().isVisibleInter()  ){
            InterstitialManager.show(new InterstitialManager.Callback2() {
                @Override
                public void onResult(boolean success) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the player really covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void downloadVideo() {
        // A null or empty app directory aborts the download with a warning.
        String outputPath = StorageUtils.getOrCreateAppDir(io.michaelrocks.paranoid.a_2.a(49));
        if ( outputPath != null && !outputPath.isEmpty() ){
            // The title is sanitised with the a_2.a(51) regex replacement, then the a_2.a(53) and
            // a_2.a(54) suffixes are appended to form the file name.
            String fileName = videoTitle.replaceAll(io.michaelrocks.paranoid.a_2.a(51), io.michaelrocks.paranoid.a_2.a(52)) + io.michaelrocks.paranoid.a_2.a(53) + io.michaelrocks.paranoid.a_2.a(54);
            // Uses the player's current URL and its data source headers, so with several sources
            // the one being played is downloaded.
            FileUtils.download( this, playerView.getCurrentUrl().toString(), playerView.jzDataSource.headerMap, outputPath, fileName);
        } else {
            ToastUtils.showWarningToast(this, io.michaelrocks.paranoid.a_2.a(50));
        }
    }

    private void requestDownload() {
        // Both read and write storage permissions are needed. When either is missing, a confirm
        // dialog explains the request and the grant result comes back through
        // onRequestPermissionsResult; cancelling does nothing.
        if (PermissionUtils.hasReadStoragePermission(this) && PermissionUtils.hasWriteStoragePermission(this)) {
                checkRewardAndDownload();
        } else {
            DialogHelper.showConfirmDialog(this, io.michaelrocks.paranoid.a_2.a(55),
                    -1, io.michaelrocks.paranoid.a_2.a(56), io.michaelrocks.paranoid.a_2.a(57), io.michaelrocks.paranoid.a_2.a(58), new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions(JiaoZiPlayerActivity.this.activity,
                            new String[]{io.michaelrocks.paranoid.a_2.a(19), io.michaelrocks.paranoid.a_2.a(20)},
                            PermissionUtils.PERMISSION_REQUEST_CODE);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are left to the superclass alone; a grant here resumes
        // the same ad-gated download path as requestDownload.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                checkRewardAndDownload();
            } else {
                showToast(io.michaelrocks.paranoid.a_2.a(59));
            }
        }
    }


    /**
     * Ad gating in order of priority: a rewarded ad downloads only when its callback reports
     * success, an interstitial downloads after it closes whatever the outcome, and with no visible
     * ad or AdMob disabled the download starts at once.
     */
    private void checkRewardAndDownload(){
        if ( AppConfig.isAdmobEnabled() ){
            if ( AppConfig.getAdmob().isVisibleReward() ){
                RewardedAdManager.show(new RewardedAdManager.RewardCallback(){
                    @Override
                    public void onResult(boolean success) {
                        if ( success ){
                            downloadVideo();
                        } else {
                            showToast(io.michaelrocks.paranoid.a_2.a(21));
                        }
                    }
                });
            } else if( AppConfig.getAdmob().isVisibleInter() ){
                InterstitialManager.show(new InterstitialManager.Callback2() {
                    @Override
                    public void onResult(boolean success) {
                        downloadVideo();
                    }
                });
            } else {
                downloadVideo();
            }
        } else {
            downloadVideo();
        }
    }

    private void showCastIntro(){
        try{
            // Any earlier overlay is removed before a new one is built, so at most one is kept in
            // introOverlay.
            if ( introOverlay != null ){
                introOverlay.remove();
            }
            // The overlay is anchored to menuItem, so nothing is shown while that item is null or
            // hidden.
            if (menuItem != null && menuItem.isVisible()) {
                // new Handler() binds to the calling thread's looper, which defers building the
                // overlay until after the current cast-state callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        introOverlay = new IntroductoryOverlay.Builder(
                                JiaoZiPlayerActivity.this, menuItem)
                                .setTitleText(io.michaelrocks.paranoid.a_2.a(22))
                                .setSingleTime()
                                .setOnOverlayDismissedListener(
                                        new IntroductoryOverlay.OnOverlayDismissedListener() {
                                            @Override
                                            public void onOverlayDismissed() {
                                                // Clearing the field lets the next showCastIntro
                                                // call skip remove() on an overlay that is already
                                                // gone.
                                                introOverlay = null;
                                            }
                                        })
                                .build();
                            introOverlay.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    private void createSessionListener(){
        try{
            // Started and resumed sessions go to the same handlers, and so do their failures, so
            // reconnecting to an existing session behaves like a fresh connection. Suspension is
            // ignored.
            sessionListener = new SessionManagerListener() {
                @Override
                public void onSessionStarting(Session session) {
                    onApplicationConnecting((CastSession) session);
                }

                @Override
                public void onSessionStarted(Session session, String sessionId) {
                    onApplicationConnected((CastSession) session);
                }

                @Override
                public void onSessionStartFailed(Session session, int error) {
                    onApplicationConnectionFailed((CastSession) session);
                }

                @Override
                public void onSessionEnding(Session session) {
                    onApplicationDisconnecting((CastSession) session);
                }

                @Override
                public void onSessionEnded(Session session, int error) {
                    onApplicationDisconnected((CastSession) session, error);
                }

                @Override
                public void onSessionResuming(Session session, String sessionId) {
                    onApplicationConnecting((CastSession) session);
                }

                @Override
                public void onSessionResumed(Session session, boolean wasSuspended) {
                    onApplicationConnected((CastSession) session);
                }

                @Override
                public void onSessionResumeFailed(Session session, int error) {
                    onApplicationConnectionFailed((CastSession) session);
                }

                @Override
                public void onSessionSuspended(Session session, int reason) {

                }

                // When playerView.isPlaying() is true, local playback is paused and playback continues on the cast
                // device from the current local position.
                private void onApplicationConnected(CastSession castSession) {
                    // The outer field must be updated before loadRemoteMedia, which reads
                    // castSession rather than this parameter.
                    JiaoZiPlayerActivity.this.castSession = castSession;
                    if (playerView.isPlaying()) {
                        Jzvd.goOnPlayOnPause();
                        loadRemoteMedia((int) playerView.getCurrentPosition(), true);
                    }
                    // Redrawing the menu and the route button lets them show the new connection
                    // state.
                    invalidateOptionsMenu();
                    mediaRouteButton.invalidate();
                }

                private void onApplicationDisconnected(CastSession session, int error) {
                    invalidateOptionsMenu();
                    mediaRouteButton.invalidate();
                }

                private void onApplicationDisconnecting(CastSession session) {
                }

                private void onApplicationConnectionFailed(CastSession session) {
                    invalidateOptionsMenu();
                    mediaRouteButton.invalidate();
                }

                private void onApplicationConnecting(CastSession session) {
                }
            };
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when there is no session or remote client. position is in milliseconds and
     * becomes the start point on the cast device.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        try{
            if (castSession == null) {
                return;
            }
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }

            // The listener fires once: the first status update opens ExpandedControlsActivity, and
            // removing the listener stops later updates from opening it again.
            remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
                @Override
                public void onStatusUpdated() {
                    Intent intent = new Intent(JiaoZiPlayerActivity.this, ExpandedControlsActivity.class);
                    startActivity(intent);
                    remoteMediaClient.removeListener(this);
                }

                @Override
                public void onMetadataUpdated() {
                }

                @Override
                public void onQueueStatusUpdated() {
                }

                @Override
                public void onPreloadStatusUpdated() {
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                }

                @Override
                public void onAdBreakStatusUpdated() {

                }
            });

            // The listener is attached before load so that the status update caused by this load
            // is not missed.
            remoteMediaClient.load(buildMediaInfo(), autoPlay, position);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Describes the video currently playing: its URL as the content id, the title stored under
     * both metadata keys, a cover image only when coverUrl was given (list path only), and the
     * local player's duration.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(io.michaelrocks.paranoid.a_2.a(60), videoTitle);
        movieMetadata.putString(io.michaelrocks.paranoid.a_2.a(61), videoTitle);
        if (coverUrl != null) movieMetadata.addImage(new WebImage(Uri.parse(coverUrl)));
        return new MediaInfo.Builder((String) playerView.getCurrentUrl()).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(io.michaelrocks.paranoid.a_2.a(62))
                .setMetadata(movieMetadata)
                .setStreamDuration(playerView.getDuration())
                .build();
    }
}
