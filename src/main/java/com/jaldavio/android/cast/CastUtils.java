/*
 * Helpers for casting. playOnCast2 sends a single media item to the connected Cast device and
 * opens the expanded controller. When no session is connected it only logs. getDuration reads a
 * remote media file's length in milliseconds through MediaMetadataRetriever, using the given HTTP
 * headers.
 */
package com.jaldavio.android.cast;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.HashMap;

public class CastUtils
{
    /**
     * Delegates to playOnCast2 unchanged.
     */
    public static void play(Context context, MediaInfo mediaInfo){
        playOnCast2(context,mediaInfo);
    }
    /**
     * Plays a video on the connected cast device.
     */
    public static void playOnCast2(Context context,MediaInfo mediaInfo){
        // Takes the session from the process-wide CastContext, so nothing is sent unless a session
        // is already connected.
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null && castSession.isConnected())
        {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient == null)
            {
                Log.w("CastUtils", "playOnCast(): null RemoteMediaClient");
                return;
            }
            // Autoplay starts the item as soon as it is loaded. The preload time of 20 is in
            // seconds.
            MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo)
                    .setAutoplay(true)
                    .setPreloadTime(20).build();
            //始终播放第一部
            MediaQueueItem[] mediaQueueItems = { mediaQueueItem };
            // Starts at index 0 with repeat off and no custom data.
            remoteMediaClient.queueLoad(mediaQueueItems, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            //启动ExpandedControlsActivity
            Intent intent = new Intent(context, ExpandedControlsActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            Log.w("CastUtils", "playOnCast(): not connected to a cast device");
        }
    }
    /**
     * Returns 0 on any exception, for example when the source can't be opened or the duration key
     * is missing and parsing fails. Callers can't tell that apart from a real zero length.
     */
    public static long getDuration(String httpUrl, HashMap<String,String> headerMap){
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(httpUrl, headerMap);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = Long.parseLong(time);
            retr.release();
            return timeInMillisec;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }
}
