/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.jaldavio.android.model;

/**
 * A script to run on pages of one host.
 */
public class ModelSiteCleanItem {
    public String domain;
    public String script;
}
