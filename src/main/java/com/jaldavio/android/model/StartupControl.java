/*
 * Plain holder of server switches and tuning values. Only movieValidTime has a default, which an
 * instance made by new StartupControl() keeps until it is overwritten.
 */
package com.jaldavio.android.model;

import java.util.ArrayList;

/**
 * Feature switches and tuning values from the server.
 */
public class StartupControl {
    public boolean publishing;
    public boolean tvShowEnabled;
    public boolean vpnEnabled;
    public boolean vpnRecommend;
    public boolean downloadEnabled;
    public boolean playEnabled;
    public boolean embedPlay;
    public boolean imageLetter;
    public double imageOverlay;
    public int imageBlur;
    /** Seconds a loaded movie stays valid (MovieCache). */
    public long movieValidTime = 600;
    public int ratingInterval;
    public int adInterval;
    /** Server slots to try in turn: 0-1 ApiClient endpoints, 2-3 hash keys. */
    public ArrayList<Integer> netOrder;
    public String cast;
    public String feedbackEmail;
    public String reportEmail;
}
