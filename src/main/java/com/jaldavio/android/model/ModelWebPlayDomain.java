/*
 * Plain data holder that ServerInfo.getWebPlayDomain matches against urls by substring.
 */
package com.jaldavio.android.model;

/**
 * Sources on this domain play in the web player instead of being resolved.
 */
public class ModelWebPlayDomain {
    public String domain;
    public boolean isGoogleWebViewPlay;
}
