/*
 * Wraps android.util.Log in named Logger instances, one per fixed tag, so a call such as
 * Logger.NET.info(msg) is logged under "statistics-n". Each instance method forwards its tag to a
 * private static helper. The helpers drop the message unless the shared flag sIsDebug is true. The
 * one exception is the error overload taking a Throwable, which always logs.
 */
package com.sina.statistic.sdk.util;

import android.util.Log;

/**
 * log 工具类
 */
public final class Logger {

	private static final String TAG = "statistics";
	private static final String UI_TAG = "statistics-u";
	private static final String NET_TAG = "statistics-n";
	private static final String DATA_TAG = "statistics-d";
	private static final String PARSER_TAG = "statistics-p";
	private static final String IMAGE_TAG = "statistics-image";
	private static final String TEST_TAG = "statistics-t";
	private static final String AD_TAG = "statistics-ad";

	public static final Logger UI = new Logger(UI_TAG);
	public static final Logger NET = new Logger(NET_TAG);
	public static final Logger DATA = new Logger(DATA_TAG);
	public static final Logger PASER = new Logger(PARSER_TAG);
	public static final Logger IMAGE = new Logger(IMAGE_TAG);
	public static final Logger TEST = new Logger(TEST_TAG);
	public static final Logger ADTEST = new Logger(AD_TAG);

	/**
	 * Global switch read on every call. It starts false, so only error-with-Throwable reaches the
	 * log until it is set.
	 */
	public static boolean sIsDebug = false;
	private String tag;

	/**
	 * Private, so the tags stay limited to the constants declared above.
	 */
	private Logger(String tag) {
		this.tag = tag;
	}

	public void debug(String msg) {
		Logger.d(tag, msg);
	}

	public void debug(String msg, Throwable error) {
		Logger.d(tag, msg, error);
	}

	public void error(String msg) {
		Logger.e(tag, msg);
	}

	public void error(String msg, Throwable error) {
		Logger.e(tag, msg, error);
	}

	public void info(String msg) {
		Logger.i(tag, msg);
	}

	public void info(String msg, Throwable error) {
		Logger.i(tag, msg, error);
	}

	public void verbose(String msg) {
		Logger.v(tag, msg);
	}

	public void verbose(String msg, Throwable error) {
		Logger.v(tag, msg, error);
	}

	public void warn(String msg) {
		Logger.w(tag, msg);
	}

	public void warn(String msg, Throwable error) {
		Logger.w(tag, msg, error);
	}

	private static void d(String tag, String msg) {
		if (sIsDebug) {
			Log.d(tag, msg);
		}
	}

	private static void d(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.d(tag, msg, tr);
		}
	}

	private static void e(String tag, String msg) {
		if (sIsDebug) {
			Log.e(tag, msg);
		}

	}

	/**
	 * Unlike every other helper, this one ignores sIsDebug, so errors passed with a Throwable are
	 * logged even when debugging is off.
	 */
	private static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	private static void i(String tag, String msg) {
		if (sIsDebug) {
			Log.i(tag, msg);
		}

	}

	private static void i(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.i(tag, msg, tr);
		}
	}

	private static void v(String tag, String msg) {
		if (sIsDebug) {
			Log.v(tag, msg);
		}
	}

	private static void v(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.v(tag, msg, tr);
		}
	}

	private static void w(String tag, String msg) {
		if (sIsDebug) {
			Log.w(tag, msg);
		}
	}

	private static void w(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.w(tag, msg, tr);
		}
	}
}
