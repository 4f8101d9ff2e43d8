/*
 * Plain data holder filled from the server reply, with no logic.
 */
package com.jaldavio.android.model;

/**
 * The app version the server offers and the package it lives in.
 */
public class StartupAppInfo {
    public int appVersion;
    public String packageName;
}
