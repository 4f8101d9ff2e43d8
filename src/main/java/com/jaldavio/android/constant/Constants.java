/*
 * Shared integer status and state codes plus two short string keys, all held in public static
 * fields that are not final.
 */
package com.jaldavio.android.constant;

 public class Constants {
 	
 	public static int STATUS_NONE = -1;
 	public static int STATUS_UNKNOWN = 0;
 	public static int STATUS_ERROR = -2;
 	
 	public static int STATE_READY = 1;
 	public static int STATE_LOADING = 2;
 	
 	public static String KEY_PRIMARY = "Qx";
 	public static String KEY_SECONDARY = "Qy";
 }
