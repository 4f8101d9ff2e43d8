package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (io.fabric.sdk.android:fabric, not on Maven Central): with() accepts the
 * kits and starts nothing, since no crash reporting service is reached from here.
 */
public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
