/*
 * Reads the preferred APN row from the telephony content provider, to report the current APN name
 * and to point an HttpClient at the APN's proxy when off Wi-Fi. Both methods query the same URI
 * and treat a failed query like a missing row.
 */
package com.sina.statistic.sdk.util;

import android.database.Cursor;
import android.net.Uri;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Apn工具
 * 
 */
public class ApnUtil {
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Returns "N/A" when the query fails or yields no row, and an empty string when the name
	 * column is null or empty. Otherwise it returns the name trimmed and lower-cased, so " Net "
	 * becomes "net".
	 */
	public static String getApnName() {
		String apntype = "";

		Cursor cursor = null;
		try {
			cursor = ApplicationContextHelper.getContext().getContentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);

		} catch (Exception e) {
			cursor = null;
		}

		if (cursor == null) {
			apntype = "N/A";
		} else {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				apntype = "N/A";
			} else {
				String apnname = cursor.getString(cursor.getColumnIndex("name"));
				if (apnname != null && !apnname.equals("")) {
					Logger.NET.info("getApnType:" + apnname);
					apntype = apnname.trim().toLowerCase();
				}
			}
			cursor.close();
		}

		return apntype;
	}

	/**
	 * Only when off Wi-Fi, sets the client's default proxy to the row's proxy column, or to the
	 * system default host if the row gives none. The port is the system default when positive,
	 * else 80. Returns " Basic " plus Base64.encode of "user:password" when the row's user is
	 * non-empty, otherwise null.
	 */
	public static String userProxy(HttpClient client) {

		String proxyCredentials = null;
		String proxyHost = null;

		if (!Util.isWifi()) {

			Cursor cursor = null;
			try {
				cursor = ApplicationContextHelper.getContext().getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);

			} catch (Exception e) {
				cursor = null;
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("proxy");
					if (-1 != index) {
						proxyHost = cursor.getString(index);
						String proxyUsername = cursor.getString(cursor
								.getColumnIndex("user"));
						String proxyPassword = cursor.getString(cursor
								.getColumnIndex("password"));

						if (proxyUsername != null && !proxyUsername.equals("")) {
							String proxy = proxyUsername + ":" + proxyPassword;
							String encode = new String(Base64.encode(proxy
									.getBytes()));

							proxyCredentials = " Basic " + encode;
						}
					}
				}
				cursor.close();
			}

			if (proxyHost == null) {
				proxyHost = android.net.Proxy.getDefaultHost();
			}

			if (proxyHost != null && proxyHost.trim().length() > 0) {
				HttpHost proxy = new HttpHost(proxyHost,
						android.net.Proxy.getDefaultPort() > 0 ? android.net.Proxy
								.getDefaultPort() : 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}
		}

		return proxyCredentials;
	}
}
