/*
 * Plain data holder filled from the server; StartupInitializer reads installType and url when the
 * user confirms the message.
 */
package com.jaldavio.android.model;

/**
 * A message shown at startup every interval launches. With installType 0, url is a package name.
 */
public class StartupMessage {
    public String title;
    public String message;
    public String icon;
    public String url;
    public int interval;
    public int installType;
}
