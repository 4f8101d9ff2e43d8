package com.jaldavio.android.model;

/**
 * The modules node of the server info; nothing reads its content.
 */
public class ModelModule {
}
