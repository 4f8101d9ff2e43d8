/*
 * The support library's MediaRouteButton extends View directly, unlike this stub, which extends
 * the AndroidX button.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's MediaRouteButton (com.android.support:mediarouter-v7 is not
 * on Maven Central). It is the AndroidX MediaRouteButton that the served cast-framework's
 * CastButtonFactory sets up, under the support name the code and layouts use.
 */
public class MediaRouteButton extends androidx.mediarouter.app.MediaRouteButton {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
