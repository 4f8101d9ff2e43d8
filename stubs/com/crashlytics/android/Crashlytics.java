package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not on Maven Central): a kit
 * handed to Fabric.with that reports nothing.
 */
public class Crashlytics {
}
