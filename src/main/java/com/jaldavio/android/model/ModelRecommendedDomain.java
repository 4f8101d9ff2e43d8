/*
 * Plain data: a domain, the name to show for it and whether it is marked as recommended.
 */
package com.jaldavio.android.model;

/**
 * How a play source label ("Direct Play" or a host) is shown.
 */
public class ModelRecommendedDomain {
    public String domain;
    public String displayName;
    public boolean recommend;
}
