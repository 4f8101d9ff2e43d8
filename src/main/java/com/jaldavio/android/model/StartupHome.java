/*
 * Plain data holder for the home screen's server content; both lists may be null.
 */
package com.jaldavio.android.model;

import java.util.ArrayList;

/**
 * The home screen: carousel slides and category rows.
 */
public class StartupHome {
    public ArrayList<ModelMovie> slide;
    public ArrayList<ModelHomeItem> data;
}
