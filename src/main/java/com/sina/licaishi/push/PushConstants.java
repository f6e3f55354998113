/*
 * Holds push constants: the app id that incoming packets must match, plus changeable source
 * strings and intent action names.
 */
package com.sina.licaishi.push;

public class PushConstants {
	
	public static final String APP_ID = "6016";
	public static String FROM = "6041095011";
	public static String WM = "lcs_6016";
	/**
	 * OLDWM copies WM's value once, when the class loads, so later changes to WM do not reach it.
	 */
	public static String OLDWM = WM;
	
	public static String ACTION_PUSH_SERVICE = "sina.licaishi.action.push_service";
	public static String ACTION_MSG_SERVICE = "sina.licaishi.action.msg_service";
}
