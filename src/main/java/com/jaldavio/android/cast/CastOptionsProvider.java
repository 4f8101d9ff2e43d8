/*
 * Builds the Cast framework settings that the framework reads when the app starts a session. The
 * media notification and the expanded controller both open ExpandedControlsActivity. The
 * notification shows skip, play/pause and stop-casting actions. The receiver app id comes from
 * server config, with the app's string resource as a fallback when it is empty. A nested
 * ImagePicker picks which of a media item's images to show for each use.
 */
package com.jaldavio.android.cast;

import android.content.Context;
import android.text.TextUtils;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider
{
    @Override
    public CastOptions getCastOptions(Context context)
    {
        // The int array lists positions in the actions list for the compact notification view.
        // Indices 1 and 2 select play/pause and stop casting, and skip next appears only in the
        // expanded view.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(new String[] {MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING }), new int[] { 1, 2 })
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new MetadataImagePicker())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        // The server-supplied id wins. An empty or null value falls back to the id bundled in
        // resources.
        String castId = AppConfig.getServerInfo ().control.cast;
        if(TextUtils.isEmpty (castId)) castId = context.getString (R.string.cast_app_id);
        return new CastOptions.Builder()
                .setReceiverApplicationId(castId)
                .setCastMediaOptions(mediaOptions)
                .build();
    }
    @Override
        public List<SessionProvider> getAdditionalSessionProviders(Context context) {
            // Returns null, so no extra session types are added beyond Cast.
            return null;
        }

        private static class MetadataImagePicker extends ImagePicker {

            @Override
            public WebImage onPickImage(MediaMetadata mediaMetadata, int imageType) {
                // Returning null when there is no metadata or no image lets the framework show no
                // artwork.
                if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                    return null;
                }
                List<WebImage> images = mediaMetadata.getImages();
                if (images.size() == 1) {
                    return images.get(0);
                } else {
                    // With two or more images, the media route dialog background takes the first and
                    // any other type takes the second.
                    if (imageType == IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND) {
                        return images.get(0);
                    } else { // Returns the second image
                        return images.get(1);
                    }
                }
            }
        }
}
