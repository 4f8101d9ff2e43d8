package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for desugar's runtime helper (the Android build's desugar tool adds it to the app; it is
 * not published on Maven Central). Prints the throwable's stack trace.
 */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
